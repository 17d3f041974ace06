// Stand-in for Firebase Analytics: records each logged event with its parameters (keys sorted);
// nothing is sent to Firebase.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {

    public static final class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";

        private Param() {
        }
    }

    public static final class Event {
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";

        private Event() {
        }
    }

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only logs the event; unlike Firebase Analytics, nothing is stored or uploaded.
     */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                map.put(key, params.get(key));
            }
        }
        Log.i("StandIn", "Firebase: logEvent " + name + " " + map);
    }
}
