// Stand-in for the game SDK's servers (accounts, sessions, mailed codes, store, agreements): no
// service is contacted. State lives in the app's SharedPreferences; the service's own data (app
// config, item catalogue, agreements, support URLs, phrase book) is read from service_data.json.
package com.syvitia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.sdk.account.IGGLoginDelegate;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuidelineDelegate;
import com.syvitia.sdk.error.IGGException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public final class StandInService {
    public static final String TAG = "StandIn";

    // Error codes the stand-in reports
    public static final String NOT_INITIALIZED = "1000";
    public static final String NOT_LOGGED_IN = "1001";
    public static final String SESSION_EXPIRED = "1002";
    public static final String KICKED = "911";
    public static final String ACCOUNT_NOT_FOUND = "2001";
    public static final String WRONG_PASSWORD = "2002";
    public static final String WRONG_CODE = "2003";
    public static final String BOUND_TO_OTHER = "2004";
    public static final String EMAIL_IN_USE = "2005";
    public static final String BAD_EMAIL = "2006";
    public static final String TYPE_ALREADY_BOUND = "2007";
    public static final String BAD_PASSWORD = "2008";
    public static final String INVALID_TOKEN = "3001";
    public static final String STORE_REFUSED = "4001";
    public static final String ITEM_NOT_FOUND = "4002";
    public static final String STORE_UNAVAILABLE = "4003";
    public static final String GATEWAY_REFUSED = "4004";
    public static final String NOT_FOUND = "5001";
    public static final String NOTHING_TO_SIGN = "5002";

    public static IGGLoginDelegate loginDelegate;
    public static IGGAccountManagementGuidelineDelegate guidelineDelegate;

    private static JSONObject data;
    private static boolean storePaid;

    private StandInService() {
    }

    /**
     * The store answers unpaid: only a test's own call may set it paid.
     */
    public static void setStorePaid(boolean paid) {
        storePaid = paid;
    }

    public static boolean isStorePaid() {
        return storePaid;
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static Context context() {
        return IGGSDK.sharedInstance().getApplication();
    }

    /**
     * The guest key of this device, or null before the SDK has resolved it.
     */
    public static String deviceId() {
        IGGSDK.IGGDeviceIdInfo info = IGGSDK.sharedInstance().getDeviceRegisterId();
        return info == null ? null : info.toGuestDeviceId();
    }

    public static synchronized JSONObject data() {
        if (data == null) {
            try {
                InputStream in = StandInService.class.getResourceAsStream("service_data.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                data = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("service_data.json missing", e);
            }
        }
        return data;
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("igg_service", Context.MODE_PRIVATE);
    }

    /**
     * The service's state: {"next_id", "serial", "accounts": {iggid: account}, "codes": {email: code}}.
     * An account holds its current access "key", its "binds" {type: key}, and "password",
     * "realname", "subs" as they are set.
     */
    public static synchronized JSONObject db() {
        try {
            String text = context() == null ? null : prefs().getString("db", null);
            if (text != null) {
                return new JSONObject(text);
            }
            JSONObject db = new JSONObject();
            db.put("next_id", 100000001L);
            db.put("serial", 0);
            db.put("accounts", new JSONObject());
            db.put("codes", new JSONObject());
            db.put("signed", new JSONObject());
            return db;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void save(JSONObject db) {
        prefs().edit().putString("db", db.toString()).commit();
    }

    public static JSONObject account(JSONObject db, String iggId) {
        return db.optJSONObject("accounts").optJSONObject(iggId);
    }

    /**
     * The IGG id whose account has this binding, or null.
     */
    public static String findBound(JSONObject db, String type, String key) {
        JSONObject accounts = db.optJSONObject("accounts");
        Iterator<String> ids = accounts.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            if (key.equals(accounts.optJSONObject(id).optJSONObject("binds").optString(type, null))) {
                return id;
            }
        }
        return null;
    }

    public static String createAccount(JSONObject db, String type, String key) throws Exception {
        String id = String.valueOf(db.getLong("next_id"));
        db.put("next_id", db.getLong("next_id") + 1);
        JSONObject account = new JSONObject();
        account.put("key", "");
        account.put("binds", new JSONObject().put(type, key));
        db.getJSONObject("accounts").put(id, account);
        log("IGG: account " + id + " created with " + type);
        return id;
    }

    /**
     * Issues a new access key, which makes every older session of the account stale, and makes
     * the new session current.
     */
    public static IGGSession signIn(JSONObject db, String iggId, IGGSDKConstant.IGGLoginType type) throws Exception {
        int serial = db.getInt("serial") + 1;
        db.put("serial", serial);
        String key = md5(iggId + ":" + serial).substring(0, 16);
        account(db, iggId).put("key", key);
        save(db);
        IGGSession session = new IGGSession(iggId, key, type);
        saveSession(session);
        IGGSession.currentSession = session;
        return session;
    }

    public static boolean isCurrentKey(String iggId, String key) {
        if (context() == null || key.isEmpty()) {
            return false;
        }
        JSONObject account = account(db(), iggId);
        return account != null && key.equals(account.optString("key"));
    }

    public static void saveSession(IGGSession session) {
        SharedPreferences.Editor editor = prefs().edit();
        if (session == null) {
            editor.remove("session");
        } else {
            editor.putString("session", session.getIGGId() + "," + session.getAccesskey() + ","
                    + IGGSDKConstant.IGGLoginType.getLoginTypeValue(session.getLoginType()));
        }
        editor.commit();
    }

    public static IGGSession loadSession() {
        String[] parts = prefs().getString("session", ",,none").split(",", -1);
        return new IGGSession(parts[0], parts[1], IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(parts[2]));
    }

    /**
     * None for the current session. A stale one is an error that is also reported to the
     * delegate: the account management guideline's for account calls, the login's for others.
     */
    public static IGGException checkSession(final IGGSession session, boolean accountCall) {
        if (session == null || session.getIGGId().isEmpty() || session.getAccesskey().isEmpty()) {
            return IGGException.error(NOT_LOGGED_IN, "not logged in");
        }
        if (session.isValid()) {
            return IGGException.none();
        }
        log("IGG: session of " + session.getIGGId() + " expired");
        if (accountCall && guidelineDelegate != null) {
            final IGGAccountManagementGuidelineDelegate delegate = guidelineDelegate;
            post(() -> delegate.onSessionExpired(session));
        } else if (!accountCall && loginDelegate != null) {
            final IGGLoginDelegate delegate = loginDelegate;
            post(() -> delegate.onSessionExpired(session));
        }
        return IGGException.error(SESSION_EXPIRED, "session expired");
    }

    /**
     * Makes a code for the address and writes it to the log, which stands for the mailbox. The
     * code comes from the address and the request's number, so a rerun mails the same codes.
     */
    public static void mailCode(JSONObject db, String email, String purpose) throws Exception {
        int serial = db.getInt("serial") + 1;
        db.put("serial", serial);
        String code = String.format(Locale.US, "%06d", new BigInteger(md5(email + "#" + serial), 16).mod(BigInteger.valueOf(1000000)));
        db.getJSONObject("codes").put(email, code);
        save(db);
        log("Mailbox: verification code " + code + " for " + purpose + " sent to " + email);
    }

    /**
     * True when the code is the one last mailed to the address; a matching code is used up.
     */
    public static boolean useCode(JSONObject db, String email, String code) {
        JSONObject codes = db.optJSONObject("codes");
        if (code == null || code.isEmpty() || !code.equals(codes.optString(email, null))) {
            return false;
        }
        codes.remove(email);
        return true;
    }

    public static String md5(String text) {
        return WeGamersUtil.getMD5OfBytes(text.getBytes(Charset.forName("UTF-8")));
    }
}
