// Stand-in for Facebook's LoginManager: starts the login screen on the given activity and turns
// the screen's result (string extra "token") into the registered callback's outcome.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {

    // Facebook's own request code; must not clash with the game's 55663 / 55664.
    static final int REQUEST_CODE = 64206;
    static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_TOKEN = "token";

    private static LoginManager instance;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();
    private AccessToken currentToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    /**
     * Starts a plain intent with action com.facebook.login.LOGIN on the given activity, unlike
     * Facebook's SDK, which opens its own login activity or a browser.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (activity == null) {
            throw new FacebookException("Cannot log in without an Activity");
        }
        ArrayList<String> list = new ArrayList<>();
        if (permissions != null) {
            list.addAll(permissions);
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, list);
        log("login screen started " + list + " requestCode=" + REQUEST_CODE);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public synchronized void logOut() {
        currentToken = null;
        log("logOut");
    }

    // Reached from CallbackManager.onActivityResult (package com.facebook, hence public).
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback;
        synchronized (this) {
            callback = callbacks.get(callbackManager);
        }
        if (callback == null) {
            return false;
        }
        String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
        if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
            AccessToken accessToken = new AccessToken(token);
            synchronized (this) {
                currentToken = accessToken;
            }
            log("login success");
            callback.onSuccess(new LoginResult(accessToken));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            log("login cancelled");
            callback.onCancel();
        } else {
            String message = resultCode == Activity.RESULT_OK
                    ? "Login returned no access token"
                    : "Login failed with result code " + resultCode;
            log("login error " + message);
            callback.onError(new FacebookException(message));
        }
        return true;
    }

    private static void log(String what) {
        Log.i("StandIn", "Facebook: " + what);
    }
}
