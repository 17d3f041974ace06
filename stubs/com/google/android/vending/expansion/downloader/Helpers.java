// Stand-in for Google's APK expansion (OBB) helpers: storage state and the standard OBB file
// names and paths, computed from the context's package.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class Helpers {

    private Helpers() {
    }

    public static boolean isExternalMediaMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // e.g. "main.37.com.syvitia.game.obb" or "patch.37.com.syvitia.game.obb"
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    // <external storage>/Android/obb/<package>/<fileName>
    public static String generateSaveFileName(Context c, String fileName) {
        File obbDir = new File(Environment.getExternalStorageDirectory(),
                "Android" + File.separator + "obb" + File.separator + c.getPackageName());
        return new File(obbDir, fileName).getPath();
    }
}
