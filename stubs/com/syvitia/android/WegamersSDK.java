// Stand-in for the Wegamers community SDK: keeps its parameters and opens the community page
// through an ACTION_VIEW intent; no community service is contacted.
package com.syvitia.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.android.core.model.WeGamersSDKParams;

public final class WegamersSDK {

    public interface WGMsgReddotListener {
        void onMsgReddot(boolean hasNewMessage);
    }

    public interface WGSDKInitListener {
        void onInitComplete();

        void onShowEntrance(boolean show);
    }

    private static final int OK = 0;
    private static final int ERR_NOT_INITIALIZED = 1;
    private static final int ERR_NO_ACCOUNT = 2;
    private static final int ERR_NO_ACTIVITY = 3;
    private static final int ERR_NO_BROWSER = 4;

    private static WegamersSDK instance;

    private WeGamersSDKParams params;
    private WGMsgReddotListener reddotListener;
    private Activity activity;
    private boolean initialized;

    private WegamersSDK() {
    }

    public static synchronized WegamersSDK getInstance() {
        if (instance == null) {
            instance = new WegamersSDK();
        }
        return instance;
    }

    public synchronized void setSdkParams(WeGamersSDKParams params) {
        this.params = params;
    }

    public synchronized void setWGMsgReddotListener(WGMsgReddotListener listener) {
        this.reddotListener = listener;
    }

    public int initialize(Activity activity, WGSDKInitListener listener) {
        if (activity == null) {
            log("initialize refused: no activity");
            return ERR_NO_ACTIVITY;
        }
        WeGamersSDKParams p;
        synchronized (this) {
            this.activity = activity;
            initialized = true;
            p = params;
        }
        log("initialize account=" + (p != null ? p.getGameAccountId() : null));
        if (listener != null) {
            listener.onInitComplete();
            listener.onShowEntrance(true);
        }
        return OK;
    }

    public int startBrowser(Activity activity) {
        Activity host;
        WeGamersSDKParams p;
        synchronized (this) {
            if (!initialized) {
                log("startBrowser refused: not initialized");
                return ERR_NOT_INITIALIZED;
            }
            host = activity != null ? activity : this.activity;
            p = params;
        }
        if (p == null || TextUtils.isEmpty(p.getGameAccountId())) {
            log("startBrowser refused: no account");
            return ERR_NO_ACCOUNT;
        }
        if (host == null) {
            log("startBrowser refused: no activity");
            return ERR_NO_ACTIVITY;
        }
        Uri.Builder builder = new Uri.Builder().scheme("wegamers").authority("community")
                .appendQueryParameter("account", p.getGameAccountId());
        if (p.getSdkId() != null) {
            builder.appendQueryParameter("sdk", p.getSdkId());
        }
        if (p.getNickName() != null) {
            builder.appendQueryParameter("nick", p.getNickName());
        }
        Uri uri = builder.build();
        try {
            host.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            log("startBrowser failed: nothing handles " + uri);
            return ERR_NO_BROWSER;
        }
        log("startBrowser " + uri);
        return OK;
    }

    public int checkNewNoticeMessage(Activity activity) {
        WGMsgReddotListener listener;
        synchronized (this) {
            if (!initialized) {
                log("checkNewNoticeMessage refused: not initialized");
                return ERR_NOT_INITIALIZED;
            }
            listener = reddotListener;
        }
        // Nothing is pending without a community service, so the red dot stays off.
        log("checkNewNoticeMessage reddot=false");
        if (listener != null) {
            listener.onMsgReddot(false);
        }
        return OK;
    }

    public synchronized void onDestroy() {
        initialized = false;
        activity = null;
        log("onDestroy");
    }

    private static void log(String what) {
        Log.i("StandIn", "Wegamers: " + what);
    }
}
