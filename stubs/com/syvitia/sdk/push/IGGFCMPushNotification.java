// Stand-in for the game SDK's FCM push channel: registering the IGG id is written to the log, as
// no push service is contacted.
package com.syvitia.sdk.push;

import com.syvitia.sdk.StandInService;

public class IGGFCMPushNotification extends IGGPushNotification {
    private static final IGGFCMPushNotification instance = new IGGFCMPushNotification();

    public static IGGFCMPushNotification sharedInstance() {
        return instance;
    }

    public void initialize(String iggId) {
        current = this;
        StandInService.log("Push: registered for " + iggId);
    }

    @Override
    public void onDestroy() {
        current = null;
        StandInService.log("Push: stopped");
    }
}
