// Stand-in for the Facebook SDK entry point: records initialization; no Facebook service is
// contacted.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        String pkg = context != null ? context.getPackageName() : "null";
        Log.i("StandIn", "Facebook: sdkInitialize " + pkg);
    }
}
