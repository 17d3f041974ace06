// Stand-in for the game SDK's device id helper: there are no Google Play services here, so the
// advertising id is empty and a generated UUID, kept in the app's storage, identifies the device.
package com.syvitia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdHelper {
    private final SharedPreferences prefs;

    public DeviceIdHelper(Context context) {
        prefs = context.getSharedPreferences("igg_device", Context.MODE_PRIVATE);
    }

    public void prepare() {
    }

    public String getGAID() {
        return "";
    }

    public String generateUUID() {
        String uuid = UUID.randomUUID().toString();
        prefs.edit().putString("uuid", uuid).commit();
        return uuid;
    }

    /**
     * The kept UUID, or "" when none is kept.
     */
    public String getUUID() {
        return prefs.getString("uuid", "");
    }
}
