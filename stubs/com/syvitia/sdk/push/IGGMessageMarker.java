// Stand-in for the game SDK's message marker: records the state of the message an intent names,
// in the app's SharedPreferences and the log; an intent without a message id marks nothing.
package com.syvitia.sdk.push;

import android.content.Intent;

import com.syvitia.sdk.StandInService;

public class IGGMessageMarker {

    public static void onMessageUpdateState(Intent intent) {
        String messageId = intent == null ? null : intent.getStringExtra("messageId");
        if (messageId == null || messageId.isEmpty()) {
            return;
        }
        String state = intent.getStringExtra("messageState");
        if (StandInService.context() != null) {
            StandInService.context().getSharedPreferences("igg_push", 0).edit().putString("message_" + messageId, state).commit();
        }
        StandInService.log("Push: message " + messageId + " marked " + state);
    }
}
