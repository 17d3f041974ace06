// Stand-in for Fabric's Unity initializer: records who asked for initialization; no crash
// reporting service is contacted.
package io.fabric.unity.android;

import android.content.Context;
import android.util.Log;

public final class FabricInitializer {

    public enum Caller {
        Android,
        Unity
    }

    private FabricInitializer() {
    }

    public static void initializeFabric(Context context, Caller caller) {
        String pkg = context != null ? context.getPackageName() : "null";
        Log.i("StandIn", "Fabric: initializeFabric " + caller + " " + pkg);
    }
}
