/*
 * Sends analytics events through one shared Facebook AppEventsLogger, which the lazily built
 * singleton creates once and binds to the current Unity activity. Generic events arrive as a name
 * plus a JSON object string. Their top-level values are turned into strings in a Bundle and tagged
 * with game and user ids. Dedicated methods send registration, credit spending and purchase events
 * with fixed parameter sets. UnityPlayer.currentActivity must be set before the first
 * sharedInstance call, because the constructor reads it.
 */
package com.syvitia.game.util;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogger
{
    private static final String TAG = "Unity";

    private static FacebookLogger instance;
    /**
     * Synchronized so that two threads calling at the same time cannot each build their own
     * logger.
     */
    public static synchronized FacebookLogger sharedInstance() {
        if (instance == null) {
            instance = new FacebookLogger();
        }
        return instance;
    }

    private AppEventsLogger m_logger;

    public FacebookLogger() {
        m_logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
    }

    /**
     * Nothing is sent when args is empty. Malformed JSON only drops the caller's keys, and the
     * event still goes out with g_id and userid. Example: {"lv":3} becomes lv="3" in the Bundle.
     */
    public void FacebookEvent(String name,String args){
        Bundle params = new Bundle();
        if (!args.isEmpty()) {
            try {
                JSONObject json = new JSONObject(args);

                JSONArray keys = json.names();
                if (keys != null) {
                    for (int i = 0; i< keys.length(); ++i) {
                        String key = keys.getString(i);
                        String value = json.get(key).toString();
                        params.putString(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These are written after the caller's keys, so they replace any caller-supplied g_id
            // or userid.
            params.putString("g_id", IGGSDK.sharedInstance().getGameId());
            params.putString("userid", IGGSession.currentSession.getIGGId());
            Log.v(TAG, "-->FacebookEvent name: "+name+" args: "+params.toString());
            m_logger.logEvent(name,params);
        }
    }

    public void FacebookEventCompleteRegistrationEvent(String registrationMethod) {
        Bundle params = new Bundle();
        params.putString("fb_registration_method", registrationMethod);
        Log.v(TAG, "-->FacebookEventCompleteRegistrationEvent name: fb_mobile_complete_registration params: "+params.toString());
        m_logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,params);
    }

    public void FacebookSpendCreditsEvent(float val) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "0");
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "EMONEY");
        m_logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, val, params);
    }

    public void FacebookEventPurchased(String isoCurrencyCode, float amount) {
        // USD stays in place when getInstance throws, which happens for null or for a code
        // Currency does not recognise.
        Currency currency = Currency.getInstance("USD");
        try {
            currency = Currency.getInstance(isoCurrencyCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        BigDecimal nAmount = BigDecimal.ZERO;

        try {
            // The float is widened to double before conversion, so 0.99f becomes
            // 0.9900000095367432. NaN or infinity throws and leaves the amount at zero.
            nAmount = BigDecimal.valueOf(amount);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.v(TAG, "-->FacebookEventPurchased currentcy: "+currency+" amount: "+nAmount);
        m_logger.logPurchase(nAmount, currency);
    }
}
