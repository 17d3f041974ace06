// Stand-in for the game SDK's key/value store: a thin layer over the SharedPreferences file of
// the given name; writes are committed at once.
package com.syvitia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {

    private final SharedPreferences prefs;

    public LocalStorage(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // Missing keys read 0.
    public int readInt(String key) {
        return prefs.getInt(key, 0);
    }

    // Missing keys read false.
    public boolean readBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void writeInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void writeBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean keyExists(String key) {
        return prefs.contains(key);
    }
}
