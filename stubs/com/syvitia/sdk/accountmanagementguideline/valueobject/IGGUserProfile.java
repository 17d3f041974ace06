// Stand-in for the game SDK's user profile: the account's bindings.
package com.syvitia.sdk.accountmanagementguideline.valueobject;

import java.util.List;

public class IGGUserProfile {
    private final List<IGGUserBindingProfile> bindingProfiles;

    public IGGUserProfile(List<IGGUserBindingProfile> bindingProfiles) {
        this.bindingProfiles = bindingProfiles;
    }

    public List<IGGUserBindingProfile> getBindingProfiles() {
        return bindingProfiles;
    }
}
