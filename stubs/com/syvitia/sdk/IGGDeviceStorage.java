// Stand-in for the game SDK's device id storage, kept in the app's SharedPreferences.
package com.syvitia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class IGGDeviceStorage {
    private final SharedPreferences prefs;

    public IGGDeviceStorage(Context context) {
        prefs = context.getSharedPreferences("igg_device", Context.MODE_PRIVATE);
    }

    public String currentDeviceUID() {
        return prefs.getString("device_uid", "");
    }

    public void setDeviceUID(String deviceUID) {
        prefs.edit().putString("device_uid", deviceUID).commit();
    }

    public void setEmulatorFlag(boolean isEmulator) {
        prefs.edit().putBoolean("emulator", isEmulator).commit();
    }
}
