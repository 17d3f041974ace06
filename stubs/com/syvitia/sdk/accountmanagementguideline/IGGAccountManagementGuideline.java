// Stand-in for the game SDK's account management: the signed-in account's bindings, from the
// stand-in service (StandInService). Results come back on the main looper.
package com.syvitia.sdk.accountmanagementguideline;

import android.app.Activity;

import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGAccountLoginScene;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class IGGAccountManagementGuideline {
    private static final IGGAccountManagementGuideline instance = new IGGAccountManagementGuideline();

    public interface IGGAccountManagementGuidelineListener {
        void onComplete(IGGException exception, IGGUserProfile profile);
    }

    public static IGGAccountManagementGuideline sharedInstance() {
        return instance;
    }

    public void setAccountManagementGuidelineDelegate(IGGAccountManagementGuidelineDelegate delegate) {
        StandInService.guidelineDelegate = delegate;
    }

    public IGGAccountLoginScene getAccountLoginScene(Activity activity) {
        return new IGGAccountLoginScene();
    }

    public void loadUser(final IGGAccountManagementGuidelineListener listener) {
        IGGSession session = IGGSession.currentSession;
        final IGGException error = StandInService.checkSession(session, true);
        IGGUserProfile profile = null;
        if (error.isNone()) {
            JSONObject binds = StandInService.account(StandInService.db(), session.getIGGId()).optJSONObject("binds");
            List<IGGUserBindingProfile> profiles = new ArrayList<>();
            Iterator<String> types = binds.keys();
            while (types.hasNext()) {
                String type = types.next();
                profiles.add(new IGGUserBindingProfile(type, binds.optString(type)));
            }
            profile = new IGGUserProfile(profiles);
        }
        final IGGUserProfile user = profile;
        StandInService.post(() -> listener.onComplete(error, user));
    }
}
