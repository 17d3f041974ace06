// Stand-in for the game SDK's current push channel; before one is set up, a channel that does
// nothing.
package com.syvitia.sdk.push;

public class IGGPushNotification {
    static IGGPushNotification current;

    public static IGGPushNotification getCurrent() {
        return current != null ? current : new IGGPushNotification();
    }

    public void onDestroy() {
    }
}
