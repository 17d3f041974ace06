// Stand-in for the Wegamers SDK's log helper: thin wrapper over android.util.Log with the default
// tag "MLog".
package com.syvitia.android.util;

import android.util.Log;

public final class MLog {

    private static final String TAG = "MLog";

    private MLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag != null ? tag : TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag != null ? tag : TAG, String.valueOf(msg));
    }
}
