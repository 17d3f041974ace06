// Stand-in for Facebook's AppEventsLogger: records each app event and purchase (parameter keys
// sorted); nothing is sent to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeMap;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logs the event; unlike Facebook's AppEventsLogger, nothing is queued or sent to
     * Facebook.
     */
    public void logEvent(String eventName, Bundle parameters) {
        log("logEvent " + eventName + " " + sorted(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log("logEvent " + eventName + " " + sorted(parameters) + " valueToSum=" + valueToSum);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        String amount = purchaseAmount != null ? purchaseAmount.toPlainString() : "null";
        String code = currency != null ? currency.getCurrencyCode() : "null";
        log("logPurchase " + amount + " " + code);
    }

    private static String sorted(Bundle bundle) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map.toString();
    }

    private static void log(String what) {
        Log.i("StandIn", "Facebook: " + what);
    }
}
