package com.syvitia.game.util;

import com.syvitia.android.WegamersSDK;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.sdk.account.IGGSession;
import com.unity3d.player.UnityPlayer;

/**
 * Thin bridge from the Unity side to the WegamersSDK singleton. Every call uses
 * UnityPlayer.currentActivity as the host activity.
 */
public class WegamersCommunity {

    private WeGamersSDKParams params;

    /**
     * WegameSDK initialization parameters provider class
     *
     * @param listener      The callback to the client if there is something need to inform to user.
     * @param initListener  The callback for the SDK initialization result.
     */
    public int init(WegamersSDK.WGMsgReddotListener listener,
                    WegamersSDK.WGSDKInitListener initListener) {

        // A new params object is built on each call, replacing the one getParams returns.
        params = new WeGamersSDKParams();

        // The game IGG ID
        params.setGameAccountId(IGGSession.currentSession.getIGGId());
        // The basic sdk package id
        params.setSdkId("YOUR_WEGAMERS_SDK_ID");
        // this game's session key
        params.setSessionkey("YOUR_WEGAMERS_SESSION_KEY");
        // Nickname from device information
        params.setNickName(WeGamersUtil.getSystemModel());
        params.setSkinType(3);
        params.setLandscape(true);
        // Params and the red-dot listener are set before initialize so the SDK starts with them.
        // The SDK's result code is passed straight back.
        WegamersSDK instance = WegamersSDK.getInstance();
        instance.setSdkParams(params);

        instance.setWGMsgReddotListener(listener);

       return instance.initialize(UnityPlayer.currentActivity, initListener);
    }

    public int enterCommunity(){
        return WegamersSDK.getInstance().startBrowser(UnityPlayer.currentActivity);
    }

    /*
    * Check if there are any new messages
    */
    public int checkNewNoticeMessage() {
        return WegamersSDK.getInstance().checkNewNoticeMessage(UnityPlayer.currentActivity);

    }

    public void destroy() {
        WegamersSDK.getInstance().onDestroy();
    }

    /**
     * Null until init has run.
     */
    public WeGamersSDKParams getParams() {
        return params;
    }
}
