// Stand-in for the game SDK's push message handler: posts a real notification whose tap opens the
// game's activity with the message's id.
package com.syvitia.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvitia.sdk.StandInService;

public abstract class IGGPushMessageHandler {
    private static final String CHANNEL = "igg_push";
    String messageId = "";

    public IGGPushMessageHandler(Context context) {
    }

    protected abstract String notificationTitle();

    protected abstract int notificationIcon();

    protected boolean generateNotification(Context context, String packageName, String title, String msg, Class<?> activity) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, activity);
        open.setPackage(packageName);
        open.putExtra("messageId", messageId);
        open.putExtra("messageState", "1");
        PendingIntent tap = PendingIntent.getActivity(context, messageId.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(notificationIcon()).setContentTitle(title).setContentText(msg)
                .setContentIntent(tap).setAutoCancel(true);
        manager.notify(messageId.hashCode(), builder.build());
        StandInService.log("Push: notification \"" + title + "\": " + msg);
        return true;
    }
}
