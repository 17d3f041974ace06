/*
 * A push service that gives the push SDK a message handler. The handler uses the app's label as
 * the notification title, and uses the drawable named app_icon as the icon or falls back to the
 * application icon.
 */
package com.syvitia.game;

import android.content.Context;

import com.syvitia.sdk.push.IGGFCMMessagingService;
import com.syvitia.sdk.push.IGGPushMessageHandler;

public class MyFirebaseMessagingService extends IGGFCMMessagingService {
    private static final String TAG = "Unity";

    @Override
    protected IGGPushMessageHandler getIGGPushMessageHandler() {
        return new IGGPushMessageHandler(getApplicationContext()) {
            @Override
            protected String notificationTitle() {
                String title = "";
                try {
                    // If the label cannot be resolved, the exception is caught and the title stays
                    // an empty string.
                    int appLabelResId = MyFirebaseMessagingService.this.getPackageManager()
                            .getPackageInfo(MyFirebaseMessagingService.this.getPackageName(), 0).applicationInfo.labelRes;
                    title = MyFirebaseMessagingService.this.getResources().getString(appLabelResId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return title;
            }

            @Override
            protected int notificationIcon() {
                //The resource name in res/drawable should be "app_icon"
                int icon = MyFirebaseMessagingService.this.getApplicationContext().getResources().getIdentifier("app_icon", "drawable",
                        MyFirebaseMessagingService.this.getApplicationContext().getPackageName());
                // getIdentifier returns 0 when app_icon is missing, so the icon set on the
                // application is used instead.
                icon = icon == 0 ? MyFirebaseMessagingService.this.getApplicationContext().getApplicationInfo().icon : icon;
                return icon;
            }

            @Override
            protected boolean generateNotification(Context context, String packageName, String title, String msg, Class<?> activity) {
                // Delegates unchanged to the SDK's default notification building.
                return super.generateNotification(context, packageName, title, msg, activity);
            }

        };
    }
}
