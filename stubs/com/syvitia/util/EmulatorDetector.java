// Stand-in for the game SDK's emulator detector: decides from android.os.Build values and from
// installed packages, and reports synchronously.
package com.syvitia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator, boolean isKapouEmulator);
    }

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector addPackageName(String packageName) {
        if (packageName != null && !packageNames.contains(packageName)) {
            packageNames.add(packageName);
        }
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        String fingerprint = value(Build.FINGERPRINT);
        String model = value(Build.MODEL);
        String manufacturer = value(Build.MANUFACTURER);
        String product = value(Build.PRODUCT);
        String hardware = value(Build.HARDWARE);
        String brand = value(Build.BRAND);
        String device = value(Build.DEVICE);

        // Every check runs (no short-circuit) so that debug output lists them all.
        boolean emulator = false;
        emulator |= check("fingerprint " + fingerprint,
                fingerprint.startsWith("generic") || fingerprint.startsWith("unknown"));
        emulator |= check("model " + model, model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for"));
        emulator |= check("manufacturer " + manufacturer, manufacturer.contains("Genymotion"));
        emulator |= check("product " + product, product.equals("sdk") || product.equals("google_sdk")
                || product.startsWith("sdk_gphone"));
        emulator |= check("hardware " + hardware, hardware.equals("goldfish") || hardware.equals("ranchu"));
        emulator |= check("brand/device " + brand + "/" + device,
                brand.startsWith("generic") && device.startsWith("generic"));
        for (String name : packageNames) {
            emulator |= check("package " + name, isInstalled(name));
        }
        boolean kapou = check("kapou " + manufacturer + "/" + model + "/" + product,
                names("kapou", manufacturer, model, product));
        // A Kapou emulator is an emulator too.
        emulator |= kapou;
        if (debug) {
            log("result isEmulator=" + emulator + " isKapouEmulator=" + kapou);
        }
        if (listener != null) {
            listener.onResult(emulator, kapou);
        }
    }

    private boolean check(String what, boolean result) {
        if (debug) {
            log(what + " -> " + result);
        }
        return result;
    }

    private boolean isInstalled(String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean names(String word, String... values) {
        for (String v : values) {
            if (v.toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static String value(String s) {
        return s != null ? s : "";
    }

    private static void log(String what) {
        Log.i("EmulatorDetector", what);
    }
}
