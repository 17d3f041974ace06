/*
 * Stores the real-name verification and anti-addiction settings read from the "Compliance" section
 * of the app config JSON, together with the latest verification result, in one lazily created
 * singleton. initFromAppConfig sets the switches and purchase limits, and
 * initRealVerificationResult records the state and the minor flag. Until those run, the getters
 * return off, 0, unauthorized and not minor.
 */
package com.syvitia.game.util;

import android.util.Log;

import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import org.json.JSONObject;

public class RealNameConfig {
    private static final String TAG = "Unity";

    private static RealNameConfig instance;
    public static synchronized RealNameConfig sharedInstance() {
        if (instance == null) {
            instance = new RealNameConfig();
        }
        return instance;
    }

    private boolean m_isEnableRealnameVerification = false;
    private boolean m_isEnableAntiAddiction = false;
    private float m_amountOfLimit =  0.0f;
    private float m_amountOfLimitMinor =  0.0f;

    private IGGRealNameVerificationState m_state = IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized;
    private boolean m_isMinor = false;

    /**
     * getJSONObject throws when a key is absent, so a missing "Compliance" or "minors" ends
     * parsing and leaves the remaining fields unchanged. A missing "realname" or "purchaseLimit"
     * skips only that inner block. Example:
     * {"Compliance":{"realname":1,"purchaseLimit":50,"minors":{"antiAddiction":0,"purchaseLimit":20}}}
     * gives verification on, limit 50.0, anti-addiction off and minor limit 20.0.
     */
    public void initFromAppConfig(IGGAppConfig appConfig)
    {
        Log.v(TAG, "initFromAppConfig");
        try {
            JSONObject configJs = new JSONObject(appConfig.getRawString());
            JSONObject complianceJs = configJs.getJSONObject("Compliance");
            if (complianceJs != null) {
                try {
                    int enable = complianceJs.getInt("realname");
                    // Only exactly 1 enables it. 0, 2 or any other number leaves it off.
                    m_isEnableRealnameVerification = (enable == 1);
                    m_amountOfLimit =  (float)complianceJs.getDouble("purchaseLimit");
                } catch (Exception e) {
                }

                JSONObject minorsJs = complianceJs.getJSONObject("minors");
                if (minorsJs != null) {
                    m_isEnableAntiAddiction = minorsJs.getInt("antiAddiction") == 1;
                    m_amountOfLimitMinor = (float)minorsJs.getDouble("purchaseLimit");
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Replaces both values on every call and needs a non-null result.
     */
    public void initRealVerificationResult(IGGRealNameVerificationResult result)
    {
        m_state = result.getState();
        m_isMinor = result.isMinor();
    }

    public boolean isEnableRealnameVerification() { return m_isEnableRealnameVerification; }
    public boolean isEnableAntiAddiction() { return m_isEnableAntiAddiction; }
    public float amountOfLimit() { return m_amountOfLimit; }
    public float amountOfLimitMinor() { return m_amountOfLimitMinor; }
    public IGGRealNameVerificationState state() { return m_state; }
    public boolean isMinor() { return m_isMinor; }

}
