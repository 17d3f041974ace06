/*
 * Application entry point that enables multidex before anything else loads, then initializes
 * Fabric and preloads the AsyncTask classes during onCreate on the main thread.
 */
package com.syvitia.game;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.syvitia.util.backgroundcheck.SDKMultiDexApplication;

import io.fabric.unity.android.FabricInitializer;

public class CustomApplication extends SDKMultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        FabricInitializer.initializeFabric(this, FabricInitializer.Caller.Android);
        fix();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run in attachBaseContext so that classes in secondary dex files
        // are available before onCreate.
        MultiDex.install(this);
    }
    private void fix(){

        // Loads the AsyncTask classes from the main thread.
        try {
            // Failures are printed and ignored so startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        try {
            Class.forName("com.syvitia.util.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }
}
