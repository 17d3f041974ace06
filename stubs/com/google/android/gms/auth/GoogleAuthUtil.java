// Stand-in for Google Play services' GoogleAuthUtil: the first token request for an account asks
// for consent, later ones get a token derived from account and scope; no Google server is used.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvitia.android.util.WeGamersUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public final class GoogleAuthUtil {

    private static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";

    // Account names for which the consent screen was already requested in this process.
    private static final Set<String> consentAsked = new HashSet<>();

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String name = account != null ? account.name : null;
        if (name == null || name.indexOf('@') < 0) {
            log("getToken BadUsername " + name);
            throw new GoogleAuthException("BadUsername");
        }
        synchronized (consentAsked) {
            if (consentAsked.add(name)) {
                Intent consent = new Intent(ACTION_CONSENT);
                consent.putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
                consent.putExtra("scope", scope);
                log("consent needed " + name);
                throw new UserRecoverableAuthException("NeedPermission", consent);
            }
        }
        String token = "ya29." + WeGamersUtil.getMD5OfBytes((name + scope).getBytes(Charset.forName("UTF-8")));
        log("getToken " + name + " " + token);
        return token;
    }

    public static void clearToken(Context context, String token) {
        log("clearToken " + token);
    }

    private static void log(String what) {
        Log.i("StandIn", "Google: " + what);
    }
}
