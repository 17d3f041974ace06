/*
 * Static glue between the Unity player and native services. It sends messages to the Unity object
 * "NativeAgent", reads build flags from manifest meta-data, chooses and stores the game language,
 * finds expansion (OBB) files, and forwards analytics events to AppsFlyer and Firebase. Init must
 * run after UnityPlayer.currentActivity is set, because preferences, meta-data and package lookups
 * all go through that activity. Until Init runs, the flag getters return false and GetLanguage
 * returns the "en" default. The chosen language lives in m_language and is mirrored to the
 * "custom_game_cache" preferences under CUSTOM_LANGUAGE. CUSTOM_CHINA_MAINLAND records which
 * region table the language was checked against.
 */
package com.syvitia.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {
    public static final String TAG = "Unity";
    /**
     * Starts as "en" and keeps that value when no device locale matches on first run.
     */
    private static String m_language = "en";
    private static SharedPreferences m_preference;
    /**
     * Created together with m_preference and shared by every writer. Edits reach the file only
     * when commit is called.
     */
    private static SharedPreferences.Editor m_editor;

    private static boolean m_isEnableObb;
    private static boolean m_isChinaMainland;
    private static boolean m_isRelease;

    /**
     * Exceptions from the send are printed and swallowed, so the Java caller never sees a failure.
     */
    public static void CallUnity(String method, String arg){
        try{
            UnityPlayer.UnitySendMessage("NativeAgent", method, arg);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flags stay false when there is no meta-data, and getBoolean also returns false for any
     * missing key.
     */
    public static void Init() {
        Bundle bundle = GetMetaData();
        if (bundle != null) {
            m_isEnableObb = bundle.getBoolean("IS_ENABLE_OBB");
            m_isChinaMainland = bundle.getBoolean("IS_CHINA_MAINLAND");
            m_isRelease = bundle.getBoolean("IS_RELEASE");
        }

        // A saved language was checked against the other region's table and may not exist in this
        // one, so it is discarded when the stored region flag differs.
        if (GetSharedPreferences().contains("CUSTOM_CHINA_MAINLAND") && Helper.IsChinaMainland() != GetSharedPreferences().getBoolean("CUSTOM_CHINA_MAINLAND", false)) {
            GetEditor().remove("CUSTOM_LANGUAGE");
            GetEditor().commit();
        }
        // Not committed here. It is saved only by a later commit on the shared editor, such as the
        // one in SetLanguage.
        GetEditor().putBoolean("CUSTOM_CHINA_MAINLAND", Helper.IsChinaMainland());

        if (GetSharedPreferences().contains("CUSTOM_LANGUAGE")) {
            m_language = GetSharedPreferences().getString("CUSTOM_LANGUAGE", m_language);
            // A stored code that is no longer a table key triggers locale detection again.
            // Whatever m_language holds afterwards is then saved.
            if (!GameConfig.IsSupport(Helper.m_language, m_isChinaMainland)) {
                InitLanguage();
                SetLanguage(Helper.m_language);
            }
        }
        else {
            // First run: choose from the device locales and store the result.
            InitLanguage();
            SetLanguage(Helper.m_language);
        }
    }

    public static boolean IsEnableObb() {
        return m_isEnableObb;
    }
    public static boolean IsChinaMainland() {
        return m_isChinaMainland;
    }
    public static boolean IsRelease() {
        return m_isRelease;
    }

    public static String GetLanguage(){
        return m_language;
    }
    public static void SetLanguage(String value) {
        m_language = value;
        GetEditor().putString("CUSTOM_LANGUAGE", m_language);
        GetEditor().commit();
    }

    /**
     * Tries the default locale first, then the system locale list in order, and stops at the first
     * supported one. IsSupportLocale sets m_language as a side effect. When nothing matches,
     * m_language keeps its previous value.
     */
    private static void InitLanguage()
    {
        if (!IsSupportLocale(Locale.getDefault())) {
            LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
            for (int i = 0; i < locales.size(); ++i) {
                if (IsSupportLocale(locales.get(i))) {
                    break;
                }
            }
        }
    }

    /**
     * Any "zh" locale is accepted: country CN gives "zh-CN", and any other country, including
     * none, gives "zh-TW". Other codes first go through ConvertLanguage (for example "in" becomes
     * "id") and must then be a key in the current region's table.
     */
    private static boolean IsSupportLocale(Locale locale){
        String language = locale.getLanguage();
        if (language.equals("zh")) {
            if (locale.getCountry().equals("CN")) {
                m_language = "zh-CN";
            }
            else {
                m_language = "zh-TW";
            }
            return true;
        }
        else {
            language = GameConfig.ConvertLanguage(language);
            if (GameConfig.IsSupport(language, m_isChinaMainland)) {
                m_language = language;
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the private preferences file and its editor together, so GetEditor always returns an
     * editor for this same file.
     */
    public static SharedPreferences GetSharedPreferences()
    {
        if (m_preference == null) {
            m_preference = UnityPlayer.currentActivity.getSharedPreferences("custom_game_cache", Context.MODE_PRIVATE);
            m_editor = m_preference.edit();
        }
        return m_preference;
    }

    public static SharedPreferences.Editor GetEditor()
    {
        if (m_editor == null) {
            GetSharedPreferences();
        }
        return m_editor;
    }

    /**
     * Returns null when the package lookup fails or the app declares no meta-data.
     */
    public static Bundle GetMetaData() {
        Bundle res = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(null != appInfo){
            res = appInfo.metaData;
        }
        return res;
    }

    /**
     * Returns "" when external storage is not mounted or any lookup fails. Otherwise it returns
     * the path where the downloader library places the main or patch expansion file for the
     * installed version code.
     */
    public static String GetObbPath(boolean mainFile){
        if (Helpers.isExternalMediaMounted()) {
            try {
                String packageName = UnityPlayer.currentActivity.getPackageName();
                PackageInfo pi = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(packageName, 0);
                String name = Helpers.getExpansionAPKFileName(UnityPlayer.currentActivity, mainFile , pi.versionCode);
                return Helpers.generateSaveFileName(UnityPlayer.currentActivity, name);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * An empty path counts as not missing, so unmounted storage never reports the file as missing.
     */
    public static boolean IsObbMissing(boolean mainFile){
        String path = GetObbPath(mainFile);
        if (path.isEmpty()) {
            return false;
        }
        return !new File(path).exists();
    }

    /**
     * Unlike FacebookEvent, this sends the event even when args is empty, and adds userid only
     * when a session exists. Values become strings, so {"n":1.5} gives "1.5".
     */
    public static void AppsFlyerEvent(String name,String args){
        Map<String, Object> eventArguments = new HashMap<>();
        if (!args.isEmpty()) {
            JSONObject json;
            try {
                json = new JSONObject(args);
                JSONArray keys = json.names();
                if (keys != null) {
                    for (int i = 0; i< keys.length(); ++i) {
                        String key = keys.getString(i);
                        String value = json.get(key).toString();
                        eventArguments.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Written after the caller's keys, so it replaces any caller-supplied g_id.
        eventArguments.put("g_id", IGGSDK.sharedInstance().getGameId());
        if (null != IGGSession.currentSession) {
            eventArguments.put("userid", IGGSession.currentSession.getIGGId());
        }
        Log.v(TAG, "-->AppsFlyerEvent name: "+name+" args: "+eventArguments.toString());
        AppsFlyerLib.getInstance().trackEvent(UnityPlayer.currentActivity, name, eventArguments);
    }

    /**
     * A null json sends the event with no parameters. Nested objects and arrays arrive as their
     * JSON text.
     */
    public static void FirebaseEvent(String name, JSONObject json) {
        Bundle eventArguments = new Bundle();
        if (null != json) {
            try {
                JSONArray keys = json.names();
                if (keys != null) {
                    for (int i = 0; i< keys.length(); ++i) {
                        String key = keys.getString(i);
                        String value = json.get(key).toString();
                        eventArguments.putString(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.v(TAG, "-->FirebaseEvent name: "+name+" args: "+eventArguments.toString());
        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(name, eventArguments);
    }

    /**
     * A string that cannot be parsed, such as "", becomes a null json, so the event is still
     * logged without parameters.
     */
    public static void FirebaseEvent(String name, String args) {
        JSONObject json;
        try {
            json = new JSONObject(args);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        FirebaseEvent(name, json);
    }

    /**
     * An empty method gives an empty parameter set instead of "method" set to "".
     */
    public static void FirebaseEventMethod(String name, String method) {
        JSONObject json = new JSONObject();
        try {
            if (!method.isEmpty()) {
                json.put("method", method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirebaseEvent(name, json);
    }

    public static void FirebaseSpendVirtualCurrency(float val) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
        // Logs an app event.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "props");
        params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "EMONEY");
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // The float is widened to double, and the currency is always USD.
        params.putDouble(FirebaseAnalytics.Param.VALUE, val);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
    }

    /**
     * Same parameters as the spend event, minus the item name.
     */
    public static void FirebaseEarnVirtualCurrency(float val) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
        // Logs an app event.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "EMONEY");
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        params.putDouble(FirebaseAnalytics.Param.VALUE, val);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, params);
    }
}
