// Stand-in for the AppsFlyer SDK: records what it is given; no tracking service is contacted, so
// no attribution callbacks are ever delivered.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerLib {

    private static AppsFlyerLib instance;

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * The listener is stored but never called, so unlike AppsFlyer no conversion or attribution
     * data ever arrives.
     */
    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        log("init " + devKey);
        return this;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
        log("setCustomerUserId " + id);
    }

    public synchronized void startTracking(Application application) {
        if (devKey == null) {
            log("startTracking refused: init was not called");
            return;
        }
        log("startTracking " + (application != null ? application.getPackageName() : "null"));
    }

    /**
     * Only writes a log line; unlike AppsFlyer, nothing is sent.
     */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> values) {
        String line = "trackEvent " + eventName + " " + sorted(values);
        if (customerUserId != null) {
            line += " customerUserId=" + customerUserId;
        }
        log(line);
    }

    private static String sorted(Map<String, Object> values) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return map.toString();
    }

    private static void log(String what) {
        Log.i("StandIn", "AppsFlyer: " + what);
    }
}
