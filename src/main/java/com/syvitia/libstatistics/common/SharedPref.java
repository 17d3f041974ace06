/*
 * Reads and writes single values in one private SharedPreferences file named by
 * Constant.shareName. Each helper fetches that file from the given context. Every write opens its
 * own editor and calls commit(), which saves synchronously, and the boolean it returns is ignored.
 */
package com.syvitia.libstatistics.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.libstatistics.constant.Constant;

public class SharedPref {

    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(Constant.shareName, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return getSharedPreferences(context).contains(key);
    }

    public static void putLong(Context context, String key, long defaultValue) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Despite its name, defaultValue is the value that is stored.
        editor.putLong(key, defaultValue).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }
    
    public static String getString(Context context, String key) {
    	// A missing key reads as an empty string rather than null.
    	return getSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String defaultValue) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, defaultValue).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }
    
    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * The int result is boxed into an Integer.
     */
    public static Integer getInt(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, value).commit();
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Removing a key that is absent still commits and has no effect.
        editor.remove(key).commit();
    }
}
