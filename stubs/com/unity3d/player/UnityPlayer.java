// Stand-in for the Unity engine's player: holds the current activity and hands messages to the
// engine side, which here is the log (tag "UnityPlayer", "<gameObject> <method> <arg>").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public final class UnityPlayer {

    // Set by UnityPlayerActivity.onCreate; read from worker threads too.
    public static volatile Activity currentActivity;

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        // A host splits this on the first two spaces, so arg may itself contain spaces.
        Log.i("UnityPlayer", gameObject + " " + method + " " + arg);
    }
}
