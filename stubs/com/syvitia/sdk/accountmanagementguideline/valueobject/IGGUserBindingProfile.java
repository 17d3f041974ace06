// Stand-in for the game SDK's binding: its type, its key (device id, token or address) and a
// name to show.
package com.syvitia.sdk.accountmanagementguideline.valueobject;

import com.syvitia.sdk.StandInService;

public class IGGUserBindingProfile {
    private final String type;
    private final String key;

    public IGGUserBindingProfile(String type, String key) {
        this.type = type;
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    /**
     * The address of an email binding; a short digest of the key for the others.
     */
    public String getDisplayName() {
        return "email".equals(type) ? key : type + " " + StandInService.md5(key).substring(0, 8);
    }
}
