// Stand-in for the game SDK's FCM messaging service: a message arrives as the start intent's
// extras ("title", "message", "messageId"), as FCM delivers it, and goes through the handler.
// The notification is titled by the handler, or by the message when the handler gives no title.
package com.syvitia.sdk.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class IGGFCMMessagingService extends Service {

    protected abstract IGGPushMessageHandler getIGGPushMessageHandler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("message")) {
            IGGPushMessageHandler handler = getIGGPushMessageHandler();
            String messageId = intent.getStringExtra("messageId");
            handler.messageId = messageId == null ? "" : messageId;
            String title = handler.notificationTitle();
            if (title == null || title.isEmpty()) {
                title = intent.getStringExtra("title");
            }
            Class<?> activity = null;
            try {
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                activity = Class.forName(launch.getComponent().getClassName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.generateNotification(this, getPackageName(), title, intent.getStringExtra("message"), activity);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
