/*
 * Drives sign-in, account checking and binding, email accounts, real-name checks and agreement
 * signing for the Unity game through the IGG SDK classes, and reports outcomes to Unity as named
 * callbacks via Helper.CallUnity, mostly with a JSON string. Unity-facing entry methods such as
 * CheckThirdParty, BindThirdParty and LoginThirdParty first record the intent in m_action,
 * m_switch and m_hasBound, then fetch a Google or Facebook token asynchronously.
 * CheckThirdPartyAccountProfile later reads that recorded intent to decide whether the token
 * checks, binds or logs in. Google and Facebook results arrive through activities, so the host
 * activity must pass its results to onActivityResult. A successful login runs LoginFinish, which
 * sends analytics events, starts push, payment and the community module. Agreement signing needs
 * RequestAgreementStatus to run before AgreementSign.
 */
package com.syvitia.game;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.syvitia.android.WegamersSDK;
import com.syvitia.game.util.FacebookLogger;
import com.syvitia.game.util.Helper;
import com.syvitia.game.util.RealNameConfig;
import com.syvitia.game.util.WegamersCommunity;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginDelegate;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailPasswordModifyListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailPasswordResetListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuidelineDelegate;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.agreementsigning.IGGAgreementSigning;
import com.syvitia.sdk.agreementsigning.IGGAssignedAgreementsRequestListener;
import com.syvitia.sdk.agreementsigning.IGGSigningListener;
import com.syvitia.sdk.agreementsigning.IGGStatusRequestListener;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreement;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningFile;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningStatus;
import com.syvitia.sdk.agreementsigning.bean.IGGAssignedAgreements;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.push.IGGFCMPushNotification;
import com.syvitia.sdk.realname.IGGRealNameVerification;
import com.syvitia.sdk.realname.IGGVerificationPanelListener;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LocalStorage;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single shared instance is reached through getInst, so every field below is state shared by all
 * the flows in this class.
 */
public class LoginMgr {

    private static final String TAG = "Unity";
    /**
     * Created on the first getInst call and kept for the life of the process.
     */
    private static LoginMgr ms_instance;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; any other
     * code goes to the Facebook CallbackManager, so a Facebook result that used one of these two
     * values would not reach it.
     */
    static final int REQUEST_AUTHORIZATION = 55663;
    static final int REQUEST_SIGN_IN_REQUIRED = 55664;
    /**
     * Account name picked in the Google account chooser; PerformSpecificLogin reads it on a worker
     * thread, and keeping it here lets the retry after the consent screen reuse the same account.
     */
    private String m_googleMail = "";

    /**
     * Lazily creates the singleton on first use with no locking, then returns the same instance on
     * later calls.
     */
    public static LoginMgr getInst() {
        if (ms_instance == null) {
            ms_instance = new LoginMgr();
        }
        return ms_instance;
    }

    /**
     * Registers the two SDK delegates so that a session expiring in either the login module or the
     * account guideline module reaches Unity as OnSessionExpired; call it before any login so that
     * expiry is not missed.
     */
    public void init() {
        IGGLogin.sharedInstance().setLoginDelegate(new IGGLoginDelegate() {
            @Override
            public void onSessionExpired(IGGSession iggSession) {
                Log.e(TAG, "session 过期");
                LoginMgr.this.SessionExpired(iggSession);
            }
        });
        IGGAccountManagementGuideline.sharedInstance().setAccountManagementGuidelineDelegate(new IGGAccountManagementGuidelineDelegate() {
            @Override
            public void onSessionExpired(IGGSession iggSession) {
                Log.e(TAG, "与服务端交互 Session 失效，会话在后台被清除");
                // Unity is told first, while the session can still be read for its login type, and
                // only then is the current session cleared.
                LoginMgr.this.SessionExpired(iggSession);
                IGGSession.invalidateCurrentSession();
            }
        });
    }

    public void destroy() {

    }

    //region 登录
    private IGGAgreementSigning m_agreementSign = null;
    /**
     * Set by RequestAgreementStatus; stays null until then, and becomes null again when a later
     * status response is null or has no file.
     */
    private IGGAgreementSigningFile m_agreementSigningFile = null;

    /**
     * Created once by InitFacebook; while it is null, onActivityResult does not forward unknown
     * request codes.
     */
    private CallbackManager m_callbackManager;

    /**
     * Set by LoginThirdParty; LoginGuest and the AT_LOGIN branch use it to choose between logging
     * into an existing account and creating one first.
     */
    private boolean m_hasBound; //是否已经绑定
    /**
     * Tells CheckThirdPartyAccountProfile what the next token is for. It is set before the
     * asynchronous token fetch, so a second entry call made before the first token arrives changes
     * how the first token is used.
     */
    private ActionType m_action;
    /**
     * Not read by any logic here; it is only echoed back to Unity as the "switch" field of
     * OnCheckAccountSuccess.
     */
    private boolean m_switch;

    /**
     * Replaced with a new instance on each successful login; EnterWegames does nothing while it is
     * null.
     */
    private WegamersCommunity m_wegameCommunity;

    /**
     * One listener shared by every IGGLogin call in this class, so all of them end in
     * OnLoginFinished.
     */
    final IGGLoginListener loginListener = new IGGLoginListener() {
        @Override
        public void onLoginFinished(IGGException iggException, IGGSession iggSession) {
            OnLoginFinished(iggException, iggSession);
        }
    };

    /**
     * Turns an SDK login outcome into one Unity callback. An error whose underlying code is "911"
     * becomes OnAccountKick, and any other error becomes OnLoginFailed carrying the outer error
     * code. Without an error, a null session gives OnLoginFailed with an empty code, a valid
     * session goes to LoginFinish, and a session that is not valid sends nothing to Unity.
     */
    public void OnLoginFinished(IGGException ex, IGGSession session) {
        if (ex.isOccurred()) {
            Log.e(TAG, "error code :" + ex.getCode());
            // The kick check looks at the underlying exception's code, not the outer code that is
            // logged and sent with OnLoginFailed.
            if (TextUtils.equals(ex.getUnderlyingException().getCode(), "911")) {
                OnAccountKick();
            } else {
                LoginFailed(ex.getCode());
            }
        } else {
            if (session == null) {
                LoginFailed("");
            } else {
                if (session.isValid()) {
                    LoginFinish(session);
                }
            }
        }
    }

    /**
     * The host activity must call this from its own onActivityResult, because both Google flows
     * and the Facebook flow finish here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_AUTHORIZATION:
                if (resultCode == Activity.RESULT_OK) {
                    // The user accepted the Google consent screen, so the token fetch runs again
                    // with the account already stored in m_googleMail.
                    PerformSpecificLogin();
                } else {
                    LoginCancel();
                }
                break;
            case REQUEST_SIGN_IN_REQUIRED:
                if (resultCode == Activity.RESULT_OK) {
                    // The account chooser returns the chosen account name in the standard
                    // AccountManager extra.
                    String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    LoginWithGooglePlayEmail(email);
                } else {
                    LoginCancel();
                }
                break;
            default:
                // All other codes are handed to the Facebook SDK, which raises the callbacks
                // registered in InitFacebook.
                if (m_callbackManager != null) {
                    m_callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Set by the three Unity entry methods and read by CheckThirdPartyAccountProfile once a token
     * is ready.
     */
    enum ActionType {
        AT_CHECK,
        AT_BIND,
        AT_LOGIN
    }

    /**
     * Unity sends this as an int and RequestEmailVerificationCode turns it back with
     * values()[useType], so the constant order is the contract: 0 binds, 1 creates, 2 resets.
     */
    enum EmailUseType {
        EUT_BIND, // 绑定邮箱
        EUT_CREATE,//注册
        EUT_RESET//重置密码
    }

    enum DeviceBindState {
        DBS_CURRENT_DEVICE,//当前设备绑定
        DBS_OTHER_DEVICE,// 其他设备绑定
        DBS_NONE,//未绑定
    }

    void NetworkFailed() {
        Log.e(TAG, "网络错误");
        Helper.CallUnity("OnNetworkFailed", "");
    }

    /**
     * The login type falls back to "guest" when no session is given, so a null session yields
     * {"login_type":"guest"}.
     */
    void SessionExpired(IGGSession session) {
        String loginType = "guest";
        if (session != null) {
            loginType = IGGSDKConstant.IGGLoginType.getLoginTypeValue(session.getLoginType());
        }
        JSONObject json = new JSONObject();
        // If a put fails, the exception is only printed and Unity still gets the callback with
        // whatever fields were set; the same pattern is used in every JSON builder below.
        try {
            json.put("login_type", loginType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.CallUnity("OnSessionExpired", json.toString());
    }

    /**
     * Order matters here. The analytics calls come first, and SendLoginEvent records the sign-up
     * day before SendLaunchEvent compares it with yesterday. Unity hears OnLoginSuccess before
     * payment and the community module start.
     */
    void LoginFinish(IGGSession session) {
        Log.v(TAG, "登录成功 IGGID:" + session.getIGGId() + " LoginType:" + session.getLoginType());
        SendLoginEvent();
        SendLaunchEvent();
        IGGFCMPushNotification.sharedInstance().initialize(session.getIGGId());
        Helper.CallUnity("OnLoginSuccess", "");

        //初始化支付
        PayMgr.getInst().initPay();
        //Wegamers
        InitWegamesCommunity();
    }

    /**
     * Each call builds a new community object and drops the previous one; both listeners only log,
     * so Unity hears nothing about red dots or init completion from here.
     */
    private void InitWegamesCommunity() {
        m_wegameCommunity = new WegamersCommunity();
        WegamersSDK.WGMsgReddotListener redDotListener = new WegamersSDK.WGMsgReddotListener() {
            @Override
            public void onMsgReddot(boolean hasNewMessage) {
                Log.v(TAG, "Wegamers.onMsgReddot" + hasNewMessage);
            }
        };

        WegamersSDK.WGSDKInitListener listener = new WegamersSDK.WGSDKInitListener() {
            @Override
            public void onInitComplete() {
                Log.d(TAG, "onInitComplete");
            }

            @Override
            public void onShowEntrance(boolean b) {
                Log.d(TAG, "onShowEntrance");
            }
        };
        m_wegameCommunity.init(redDotListener, listener);
    }

    /**
     * Payload is {"error_code": code}; the code is an empty string when the session was missing.
     */
    void LoginFailed(String error_code) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", error_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.CallUnity("OnLoginFailed", json.toString());
    }

    void LoginCancel() {
        Helper.CallUnity("OnLoginCancel", "");
    }

    void OnAccountKick() {
        Helper.CallUnity("OnAccountKick", "");
    }

    /**
     * Fires the day-2 retention and daily launch analytics events, using flags and day stamps kept
     * in the "ad_event_file" local storage. It returns early without a logged-in IGG id. Days are
     * stored as yyyyMMdd strings parsed to int, so two stamps match only for the same calendar day
     * and plain integer equality is enough.
     */
    public void SendLaunchEvent() {
        if (IGGSession.currentSession == null
                || IGGSession.currentSession.getIGGId().isEmpty()) {
            return;
        }
        String log_time = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        int log_time_int = Integer.parseInt(log_time);
        LocalStorage store = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "ad_event_file");

        // SIGN_UP_DAY is written by SendLoginEvent on the first successful login, so on that first
        // day it equals today rather than yesterday and the retention event cannot fire.
        int sign_up_time = store.readInt("SIGN_UP_DAY");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Calendar.add handles month and year rollover, so the yesterday stamp is correct on the
        // first day of a month.
        int yesterday_int = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime()));
        // The day-2 event fires once, and only when the stored sign-up day is yesterday. The flag
        // stops repeats.
        if (!store.readBoolean("DAY_2_FLAG") && sign_up_time == yesterday_int) {
            Helper.AppsFlyerEvent("DAY2_RETENTION", "");
            Helper.FirebaseEventMethod("DAY2_RETENTION", "");
            store.writeBoolean("DAY_2_FLAG", true);
        }

        // A missing LAUNCH_DAY leaves 0, which never equals a real day stamp, so the first launch
        // always fires the event.
        int last_log_time = 0;
        if (store.keyExists("LAUNCH_DAY")) {
            last_log_time = store.readInt("LAUNCH_DAY");
        }
        // Rewriting LAUNCH_DAY limits IGG_LAUNCH to one send per calendar day for this storage
        // file.
        if (log_time_int != last_log_time) {
            Helper.AppsFlyerEvent("IGG_LAUNCH", "");
            Helper.FirebaseEventMethod("IGG_LAUNCH", "");
            store.writeInt("LAUNCH_DAY", log_time_int);
        }
    }

    /**
     * Sends one-time analytics events, each guarded by its own boolean in the same local storage,
     * so each fires at most once per install. The two version checks are independent, so an
     * Android 7+ device sends both the Android 5 and Android 7 events.
     */
    public void SendLoginEvent() {

        LocalStorage store = new LocalStorage(IGGSDK.sharedInstance().getApplication(), "ad_event_file");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !store.readBoolean("ANDROID_5_AND_ABOVE")) {
            Helper.AppsFlyerEvent("android_5_and_above", "");
            Helper.FirebaseEventMethod("ANDROID_5_AND_ABOVE", "");
            store.writeBoolean("ANDROID_5_AND_ABOVE", true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !store.readBoolean("ANDROID_7_AND_ABOVE")) {
            Helper.FirebaseEventMethod("ANDROID_7_AND_ABOVE", "");
            store.writeBoolean("ANDROID_7_AND_ABOVE", true);
        }
        // On the first login ever, sign-up is reported to the analytics SDKs and the Facebook
        // logger with the session's login type, and today's stamp is saved for the day-2 check in
        // SendLaunchEvent.
        if (!store.readBoolean("SIGN_UP_FLAG")) {
            String type = IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSession.currentSession.getLoginType());
            Helper.AppsFlyerEvent("SIGN_UP", "");
            FacebookLogger.sharedInstance().FacebookEventCompleteRegistrationEvent(type);
            Helper.FirebaseEventMethod("SIGN_UP", type);
            String log_time = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            int log_time_int = Integer.parseInt(log_time);
            store.writeBoolean("SIGN_UP_FLAG", true);
            store.writeInt("SIGN_UP_DAY", log_time_int);
        }
    }

    /**
     * Payload carries login_type, iggid, token, bound and the m_switch value from the last
     * CheckThirdParty call; the guest check sends an empty token.
     */
    void CheckAccountSuccess(IGGSDKConstant.IGGLoginType login_type, String access_token, boolean is_bound, final String iggid) {
        Log.e(TAG, "检测帐号 bound:" + is_bound + " IGGID:" + iggid);
        String type = IGGSDKConstant.IGGLoginType.getLoginTypeValue(login_type);
        JSONObject json = new JSONObject();
        try {
            json.put("login_type", type);
            json.put("iggid", iggid);
            json.put("token", access_token);
            json.put("bound", is_bound);
            json.put("switch", m_switch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.CallUnity("OnCheckAccountSuccess", json.toString());
    }

    void BindSuccess(IGGSDKConstant.IGGLoginType type) {
        Log.v(TAG, "绑定第三方帐号成功");
        String loginType = IGGSDKConstant.IGGLoginType.getLoginTypeValue(type);
        JSONObject json = new JSONObject();
        try {
            json.put("login_type", loginType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.CallUnity("OnBindSuccess", json.toString());
    }

    /**
     * Payload is {"login_type", "error_code"}; the error code comes from the SDK exception of the
     * failed bind.
     */
    void BindFailed(IGGSDKConstant.IGGLoginType type, String error_code) {
        Log.e(TAG, "绑定第三方帐号失败");
        String loginType = IGGSDKConstant.IGGLoginType.getLoginTypeValue(type);
        JSONObject json = new JSONObject();
        try {
            json.put("login_type", loginType);
            json.put("error_code", error_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.CallUnity("OnBindFailed", json.toString());
    }

    void HasBindOtherGame(IGGSDKConstant.IGGLoginType loginType) {
        Log.e(TAG, "已绑定其它游戏,可以直接登录");
        String type = IGGSDKConstant.IGGLoginType.getLoginTypeValue(loginType);
        JSONObject json = new JSONObject();
        try {
            json.put("login_type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.CallUnity("OnHasBindOtherGame", json.toString());
    }

    /**
     * Used both when a bind finds the third-party account already tied to another IGG id and when
     * an email is unavailable; other_iggid is whatever id the SDK reported.
     */
    void HasBindOtherIGGID(IGGSDKConstant.IGGLoginType loginType, String other_iggid) {
        Log.e(TAG, "当前帐号已绑定其它IGGID:" + other_iggid);
        String type = IGGSDKConstant.IGGLoginType.getLoginTypeValue(loginType);
        JSONObject json = new JSONObject();
        try {
            json.put("login_type", type);
            json.put("other_iggid", other_iggid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.CallUnity("OnHasBindOtherIGGID", json.toString());
    }

    /**
     * Checks the network first so that Unity gets OnNetworkFailed instead of a login error. The
     * SDK result then arrives through loginListener. An exception thrown by start is only logged,
     * and Unity gets no callback in that case.
     */
    public void Login() {
        boolean networkConnected = DeviceUtil.isNetworkConnected(UnityPlayer.currentActivity);
        if (!networkConnected) {
            NetworkFailed();
            return;
        }
        try {
            IGGLogin.sharedInstance().start(loginListener);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Asks the SDK whether this device's guest account is bound. Success reports the result as an
     * account check with an empty token, and any error is reported as a cancel, not a failure.
     */
    void CheckGuest() {
        IGGAccountManagementGuideline.sharedInstance().getAccountLoginScene(UnityPlayer.currentActivity)
                .getGuestLoginScene().checkCandidate(new IGGGuestLoginScene.IGGGuestLoginCheckingListener() {
            @Override
            public void onComplete(IGGException e, boolean isBound, String iggId) {
                if (e.isNone()) {
                    CheckAccountSuccess(IGGSDKConstant.IGGLoginType.GUEST, "", isBound, iggId);
                } else {
                    LoginCancel();
                }
            }
        });
    }

    /**
     * Reads m_hasBound, so LoginThirdParty must set it first. True logs into the existing guest
     * account, and false creates one and logs in; both routes end in OnLoginFinished.
     */
    void LoginGuest() {
        boolean networkConnected = DeviceUtil.isNetworkConnected(UnityPlayer.currentActivity);
        if (!networkConnected) {
            NetworkFailed();
            return;
        }

        IGGGuestLoginScene guestLoginScene = IGGAccountManagementGuideline.sharedInstance()
                .getAccountLoginScene(UnityPlayer.currentActivity).getGuestLoginScene();
        if (m_hasBound) {
            guestLoginScene.login(new IGGGuestLoginScene.IGGGuestLoginListener() {
                @Override
                public void onComplete(IGGException e, IGGSession iggSession) {
                    OnLoginFinished(e, iggSession);
                }
            });
        } else {
            guestLoginScene.createAndLogin(new IGGGuestLoginScene.IGGGuestCreateAndLoginListener() {
                @Override
                public void onComplete(IGGException e, IGGSession iggSession) {
                    OnLoginFinished(e, iggSession);

                }
            });
        }
    }

    /**
     * Starts an account check for the named type. Only GUEST, GOOGLE_PLAY and FACEBOOK start a
     * flow; any other type returns without calling Unity. m_action and m_switch are set before the
     * asynchronous token fetch so the token is later treated as a check.
     */
    void CheckThirdParty(String loginType, boolean isSwitch) {
        m_action = ActionType.AT_CHECK;
        m_switch = isSwitch;
        IGGSDKConstant.IGGLoginType type = IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(loginType);

        switch (type) {
            case PLATFORM:
                break;
            case GUEST:
                CheckGuest();
                break;
            case GOOGLE_PLAY:
                CheckOrBindGooglePlay();
                break;
            case FACEBOOK:
                CheckOrBindFacebook();
                break;
            case WECHAT:
                break;
            case AMAZON:
                break;
            case VK:
                break;
            case TWITTER:
                break;
            case LINE:
                break;
            case INSTAGRAM:
                break;
            case YANDEX:
                break;
            case MAILRU:
                break;
            case Email:
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same Google and Facebook token fetch as the check flow; only the AT_BIND value in
     * m_action makes the token bind to the current session. Other types, guest included, do
     * nothing.
     */
    void BindThirdParty(String loginType) {
        m_action = ActionType.AT_BIND;
        IGGSDKConstant.IGGLoginType type = IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(loginType);

        switch (type) {
            case PLATFORM:
                break;
            case GUEST:
                break;
            case GOOGLE_PLAY:
                CheckOrBindGooglePlay();
                break;
            case FACEBOOK:
                CheckOrBindFacebook();
                break;
            case WECHAT:
                break;
            case AMAZON:
                break;
            case VK:
                break;
            case TWITTER:
                break;
            case LINE:
                break;
            case INSTAGRAM:
                break;
            case YANDEX:
                break;
            case MAILRU:
                break;
            case Email:
                break;
        }
    }

    /**
     * Unlike the check and bind entries, this receives a token Unity already holds and skips the
     * pickers for the listed platforms. m_hasBound is stored first because both LoginGuest and the
     * AT_LOGIN branch read it. YANDEX, MAILRU, Email and PLATFORM do nothing.
     */
    void LoginThirdParty(String loginType, String thirdToken, boolean hasBound) {
        m_action = ActionType.AT_LOGIN;
        m_hasBound = hasBound;
        IGGSDKConstant.IGGLoginType type = IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(loginType);

        switch (type) {
            case PLATFORM:
                break;
            case GUEST:
                LoginGuest();
                break;
            case GOOGLE_PLAY:
            case FACEBOOK:
            case WECHAT:
            case AMAZON:
            case VK:
            case TWITTER:
            case LINE:
            case INSTAGRAM:
                LoginThirdParty(loginType, thirdToken);
                break;
            case YANDEX:
                break;
            case MAILRU:
                break;
            case Email:
                break;
        }
    }


    /**
     * The single point where a third-party profile is used, whether its token came from Unity, the
     * Google account chooser or Facebook. What happens depends on m_action at the moment the token
     * arrives. A failed check is only logged, so Unity gets no callback for it.
     */
    void CheckThirdPartyAccountProfile(final IGGThirdPartyAuthorizationProfile profile) {
        switch (m_action) {
            case AT_CHECK:
                IGGLogin.sharedInstance().checkThirdPartyAccountHasBind(profile, new IGGLogin.IGGCheckAccountBindStateListener() {
                    @Override
                    public void onComplete(IGGException e, String otherIGGId, boolean otherGameHasBind, boolean isBound) {
                        if (e.isOccurred()) {
                            Log.e(TAG, "check bind state fail.");
                            return;
                        }
                        // The login type is rebuilt from the profile's platform string, for
                        // example the "facebook" set in InitFacebook.
                        IGGSDKConstant.IGGLoginType loginType = IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(profile.getPlatform());
                        // The id that owns the third-party account is the one sent to Unity as
                        // "iggid".
                        CheckAccountSuccess(loginType, profile.getToken(), isBound, otherIGGId);
                    }
                });
                break;
            case AT_BIND:
                // Binding works on IGGSession.currentSession, so there must be a logged-in session
                // before BindThirdParty is called.
                IGGSession.currentSession.bindToThirdPartyAccount(profile, new IGGSession.IGGBindThirdPartyAccountListener() {
                    @Override
                    public void onComplete(IGGException e, String iggid, IGGUserBindingProfile iggUserBindingProfile) {
                        IGGSDKConstant.IGGLoginType loginType = IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(profile.getPlatform());
                        // An error with an empty id means the bind itself failed; an error
                        // carrying an id means the account already belongs to that IGG id, so
                        // Unity gets OnHasBindOtherIGGID instead.
                        if (e.isOccurred() && iggid.equals("")) {
                            BindFailed(loginType, e.getCode());
                        } else if (e.isOccurred() && !iggid.equals("")) {
                            HasBindOtherIGGID(loginType, iggid);
                        } else if (e.isNone()) {
                            BindSuccess(loginType);
                        }
                    }
                });
                break;
            case AT_LOGIN:
                // false creates a new IGG account tied to the token, and true logs into the
                // account the token is already bound to; both report through loginListener.
                if (!m_hasBound) {
                    IGGLogin.sharedInstance().createAndLoginWithThirdPartyAuthorization(profile, loginListener);
                } else {//登录
                    IGGLogin.sharedInstance().loginWithThirdPartyAccount(profile, loginListener);
                }
                break;
        }
    }

    /**
     * Wraps a platform name and token Unity already holds into a profile, then follows the same
     * route as tokens fetched here.
     */
    void LoginThirdParty(final String platform, String token) {
        final IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform(platform);
        profile.setToken(token);
        CheckThirdPartyAccountProfile(profile);
    }


    // region 第三方登录 Facebook
    void CheckOrBindFacebook() {
        // The SDK callback must be registered before the login request starts; the answer comes
        // back through onActivityResult and the CallbackManager.
        InitFacebook();

        List<String> permissionNeeds = Arrays.asList("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(UnityPlayer.currentActivity, permissionNeeds);
    }

    /**
     * The null check keeps the callback registered once, however many times Facebook check or bind
     * is started.
     */
    void InitFacebook() {
        if (m_callbackManager != null) {
            return;
        }

        m_callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token is captured before the Graph "me" request; that request only
                        // confirms the token works, and its JSON body is not used.
                        final String token = loginResult.getAccessToken().getToken();
                        GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    if (response.getError() != null) {
                                        Log.e(TAG, "getErrorMessage: " + response.getError().getErrorMessage());
                                        LoginCancel();
                                    } else if (response.getConnection().getResponseCode() == 200) {
                                        LoginManager.getInstance().logOut();
                                        IGGThirdPartyAuthorizationProfile iggAuthorizationProfile = new IGGThirdPartyAuthorizationProfile();
                                        iggAuthorizationProfile.setPlatform("facebook");
                                        iggAuthorizationProfile.setToken(token);
                                        CheckThirdPartyAccountProfile(iggAuthorizationProfile);
                                    } else {
                                        LoginCancel();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LoginCancel();
                                }
                            }
                        }).executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.v(TAG, "facebook_account_oauth_Cancel");
                        LoginCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v(TAG, "facebook_account_oauth_Error " + error.toString());
                        LoginCancel();
                    }
                });
    }

    // region 第三方登录 Google
    void CheckOrBindGooglePlay() {
        // Opens the system account chooser limited to "com.google" accounts; the chosen name
        // returns through REQUEST_SIGN_IN_REQUIRED.
        Intent intentNew = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        UnityPlayer.currentActivity.startActivityForResult(intentNew, REQUEST_SIGN_IN_REQUIRED);
    }

    void LoginWithGooglePlayEmail(String email) {
        m_googleMail = email;
        PerformSpecificLogin();
    }

    /**
     * GoogleAuthUtil.getToken blocks on the network and is not allowed on the main thread, so the
     * fetch runs on a new thread. The Unity callbacks and CheckThirdPartyAccountProfile are then
     * started from that worker thread.
     */
    void PerformSpecificLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    Log.i(TAG, "email:" + m_googleMail);
                    Account account = new Account(m_googleMail, "com.google");
                    token = GoogleAuthUtil.getToken(UnityPlayer.currentActivity, account, "oauth2:https://www.googleapis.com/auth/userinfo.profile " + "https://www.googleapis.com/auth/userinfo.email");
                    // Clearing the token from the local cache right after fetching it means the
                    // next getToken gets a fresh one instead of a cached one; the local variable
                    // still holds the value to pass on.
                    GoogleAuthUtil.clearToken(UnityPlayer.currentActivity, token);
                } catch (UserRecoverableAuthException e) {
                    UnityPlayer.currentActivity.startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any other exception leaves token null, which is reported as a cancel.
                if (TextUtils.isEmpty(token)) {
                    Log.e(TAG, "check bind state fail.");
                    LoginCancel();
                } else {
                    IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
                    // The platform name for Google is "googleplus", and
                    // CheckThirdPartyAccountProfile maps it back to a login type.
                    profile.setPlatform("googleplus");
                    profile.setToken(token);
                    CheckThirdPartyAccountProfile(profile);
                }
            }
        }).start();
    }

    // endregion

    //region 邮箱相关
    public void CheckEmailCandidate(final String email, final int useType) {
        // The useType argument is not passed on; the result is handled by OnEmailCheckCandidate.
        IGGAccountEmailAuthentication emailLogin = new IGGAccountEmailAuthentication(UnityPlayer.currentActivity);
        emailLogin.checkCandidate(email, new IGGAccountEmailAuthentication.IGGCandidateCheckListener() {
            @Override
            public void onComplete(IGGException e, IGGAccountEmailAuthentication.IGGCandidateState candidateState, String otherIGGId) {
                OnEmailCheckCandidate(email, e, candidateState, otherIGGId);
            }
        });
    }

    /**
     * An SDK error returns without any Unity callback. Otherwise the three states map to separate
     * callbacks: free email, email bound in another game, and email owned by another IGG id.
     */
    private void OnEmailCheckCandidate(final String email, IGGException e, IGGAccountEmailAuthentication.IGGCandidateState candidateState, String otherIGGId) {
        if (!e.isNone()) {
            return;
        }

        switch (candidateState) {
            case AVALIABLE: {
                JSONObject json = new JSONObject();
                try {
                    json.put("login_type", IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSDKConstant.IGGLoginType.Email));
                    json.put("email", email);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Helper.CallUnity("OnEmailNotBindAnyIGGID", json.toString());
            }
            break;
            case AVALIABLE_BOUND_IN_OTHER_GAME:
                HasBindOtherGame(IGGSDKConstant.IGGLoginType.Email);
                break;
            case UNAVAIABLE:
                HasBindOtherIGGID(IGGSDKConstant.IGGLoginType.Email, otherIGGId);
                break;
            default:
                break;
        }
    }

    /**
     * useType must be 0, 1 or 2, the EmailUseType ordinals; any other value throws when indexing
     * values(). The reply echoes use_type so Unity can tell which request it answers.
     */
    public void RequestEmailVerificationCode(String email, int useType) {
        IGGEmailVerficationCodeSenderListener listener = new IGGEmailVerficationCodeSenderListener() {
            @Override
            public void onSend(IGGException e, IGGEmailVerficationCodeSenderResult iggEmailVerficationCodeSenderResult) {
                JSONObject json = new JSONObject();
                try {
                    // Success needs both no error and a result; with the result the reply carries
                    // the countdown the SDK returns, otherwise it carries ret false and the error
                    // code.
                    if (e.isNone() && iggEmailVerficationCodeSenderResult != null) {
                        json.put("ret", true);
                        json.put("countdown", iggEmailVerficationCodeSenderResult.getCountdown());
                    } else {
                        json.put("ret", false);
                        json.put("error_code", e.getCode());
                    }
                    json.put("use_type", useType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Helper.CallUnity("OnRequestEmailVerificationCode", json.toString());
            }
        };

        IGGAccountEmailAuthentication emailLogin = new IGGAccountEmailAuthentication(UnityPlayer.currentActivity);
        final EmailUseType eut = EmailUseType.values()[useType];
        switch (eut) {
            case EUT_BIND:
                emailLogin.sendVerificationCodeForBinding(email, listener);
                break;
            case EUT_CREATE:
                emailLogin.sendVerificationCodeForCreating(email, listener);
                break;
            case EUT_RESET:
                emailLogin.sendVerificationCodeForReset(email, listener);
                break;
            default:
                break;
        }
    }

    /**
     * An empty verification code calls the bind overload that takes no code, and a non-empty one
     * passes it; both need a logged-in current session and a non-null code string.
     */
    public void BindEmail(String email, String password, String verificationCode) {
        if (verificationCode.isEmpty()) {
            IGGSession.currentSession.bindToEmail(email, password, new IGGSession.IGGBindEmailListener() {
                @Override
                public void onBind(IGGException e, boolean isSuccess, String existAccount) {
                    if (e.isNone() && isSuccess) {
                        BindSuccess(IGGSDKConstant.IGGLoginType.Email);
                    } else {
                        BindFailed(IGGSDKConstant.IGGLoginType.Email, e.getCode());

                    }
                }
            });
        } else {
            IGGSession.currentSession.bindToEmail(email, password, verificationCode, new IGGSession.IGGBindEmailListener() {
                @Override
                public void onBind(IGGException e, boolean isSuccess, String existAccount) {
                    if (e.isNone() && isSuccess) {
                        BindSuccess(IGGSDKConstant.IGGLoginType.Email);
                    } else {
                        BindFailed(IGGSDKConstant.IGGLoginType.Email, e.getCode());
                    }
                }
            });
        }
    }

    /**
     * For an email already bound to the game, only the code is sent and the password is ignored.
     * For a new one, an empty password creates the account with just the code, while a non-empty
     * password uses the create-with-new-email call. All outcomes go through loginListener.
     */
    public void LoginWithEmail(String email, String verificationCode, String password, boolean hasBound) {
        if (hasBound) {
            //绑定过游戏
            IGGLogin.sharedInstance().loginWithEmail(email, verificationCode, loginListener);
        } else {
            //未绑定过游戏
            if (password.isEmpty()) {
                IGGLogin.sharedInstance().createAndLoginWithEmail(email, verificationCode, loginListener);
            } else {
                IGGLogin.sharedInstance().createAndLoginWithNewEmail(email, verificationCode, password, loginListener);
            }
        }
    }

    /**
     * Reports {"ret": true} on success or ret false with the SDK error code; the email argument is
     * not passed to the SDK call.
     */
    public void EmailModifyPassword(String email, String oldPass, String newPass) {
        IGGAccountEmailAuthentication emailLogin = new IGGAccountEmailAuthentication(UnityPlayer.currentActivity);
        emailLogin.modifyEmailPassword(oldPass, newPass, new IGGEmailPasswordModifyListener() {
            @Override
            public void onResult(IGGException e) {
                JSONObject json = new JSONObject();
                try {
                    if (e.isNone()) {
                        json.put("ret", true);
                    } else {
                        json.put("ret", false);
                        json.put("error_code", e.getCode());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Helper.CallUnity("OnEmailModifyPassword", json.toString());
            }
        });
    }

    /**
     * Same reply shape as the modify flow, sent as OnEmailResetPassword.
     */
    public void EmailResetPassword(String email, String verificationCode, String newPass) {
        IGGAccountEmailAuthentication emailLogin = new IGGAccountEmailAuthentication(UnityPlayer.currentActivity);
        emailLogin.resetEmailPassword(email, verificationCode, newPass, new IGGEmailPasswordResetListener() {
            @Override
            public void onResult(IGGException e) {
                JSONObject json = new JSONObject();
                try {
                    if (e.isNone()) {
                        json.put("ret", true);
                    } else {
                        json.put("ret", false);
                        json.put("error_code", e.getCode());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Helper.CallUnity("OnEmailResetPassword", json.toString());
            }
        });
    }

    //endregion

    //region 实名认证
    public void RequestRealNameVerification(final boolean forLogin) {
        IGGRealNameVerification iggRealNameVerification = new IGGRealNameVerification();
        iggRealNameVerification.requestState(new IGGVerificationStateListener() {
            @Override
            public void onResult(IGGException e, IGGRealNameVerificationResult iggRealNameVerificationResult) {
                JSONObject json = new JSONObject();
                try {
                    json.put("ret", e.isNone());
                    json.put("for_login", forLogin);
                    if (e.isNone()) {
                        RealNameConfig.sharedInstance().initRealVerificationResult(iggRealNameVerificationResult);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Helper.CallUnity("OnRequestRealNameVerification", json.toString());
            }
        });
    }

    /**
     * Closing the panel triggers a fresh state request with for_login false, so Unity learns the
     * new state through OnRequestAssignedAgreements's sibling callback
     * OnRequestRealNameVerification.
     */
    public void RealNameVerification() {
        IGGRealNameVerification iggRealNameVerification = new IGGRealNameVerification();
        iggRealNameVerification.showPanel(UnityPlayer.currentActivity, new IGGVerificationPanelListener() {
            @Override
            public void onClose() {
                LoginMgr.getInst().RequestRealNameVerification(false);
            }
        });
    }
    //endregion

    //region 用户协议
    public void RequestAssignedAgreements() {
        // Replaces m_agreementSign, so a later AgreementSign uses this instance unless
        // RequestAgreementStatus runs again.
        m_agreementSign = new IGGAgreementSigning();
        m_agreementSign.requestAssignedAgreements(new IGGAssignedAgreementsRequestListener() {
            @Override
            public void onResponse(IGGException e, IGGAssignedAgreements iggAssignedAgreements) {
                if (e.isOccurred()) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("ret", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Helper.CallUnity("OnRequestAssignedAgreements", json.toString());
                } else {
                    JSONArray list = new JSONArray();
                    // A successful response with no agreements still reports ret true with an
                    // empty list; an exception mid-loop keeps the agreements already added.
                    if (iggAssignedAgreements != null && iggAssignedAgreements.getAgreements() != null && iggAssignedAgreements.getAgreements().size() > 0) {
                        List<IGGAgreement> agreements = iggAssignedAgreements.getAgreements();
                        try {
                            //循环遍历数组
                            for (IGGAgreement agreement : agreements) {
                                JSONObject info = new JSONObject();
                                info.put("id", agreement.getId());
                                info.put("type", agreement.getType());
                                info.put("name", agreement.getLocalizedName());
                                info.put("version", agreement.getVersion());
                                info.put("url", agreement.getUrl());
                                list.put(info);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("ret", true);
                        json.put("list", list);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Helper.CallUnity("OnRequestAssignedAgreements", json.toString());
                }
            }
        });
    }

    /**
     * Asks the SDK for signing status and builds the file to be signed from the fixed list shown.
     * It reports ret true with title, message, button text and agreements only when that file has
     * at least one agreement. Every other case, including an SDK error that leaves the status
     * null, sends ret false.
     */
    public void RequestAgreementStatus() {
        m_agreementSign = new IGGAgreementSigning();
        m_agreementSign.requestStatus(new IGGStatusRequestListener() {
            @Override
            public void onResponse(IGGException e, IGGAgreementSigningStatus agreementSigningStatus) {
                Log.i(TAG, "requestStatus onResponse");
                if (agreementSigningStatus != null) {
                    // The prepared file is kept for AgreementSign, so it always matches the last
                    // status request.
                    m_agreementSigningFile = agreementSigningStatus.prepareFileToBeSigned(Arrays.asList(2, 1));
                    if (m_agreementSigningFile != null) {
                        List<IGGAgreement> agreements = m_agreementSigningFile.getAgreements();
                        if (agreements != null && agreements.size() > 0) {
                            JSONObject json = new JSONObject();
                            try {
                                JSONArray list = new JSONArray();
                                for (IGGAgreement info : agreements) {
                                    JSONObject ag = new JSONObject();
                                    ag.put("type", info.getType());
                                    ag.put("name", info.getLocalizedName());
                                    ag.put("url", info.getUrl());
                                    list.put(ag);
                                }

                                json.put("ret", true);
                                json.put("title", m_agreementSigningFile.getLocalizedTitle());
                                json.put("message", m_agreementSigningFile.getLocalizedCaption());
                                json.put("button", m_agreementSigningFile.getLocalizedAction());
                                json.put("list", list);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Helper.CallUnity("OnRequestAgreementStatus", json.toString());
                            // Returning here stops the ret false reply below from being sent as a
                            // second callback.
                            return;
                        }
                    }
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("ret", false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Helper.CallUnity("OnRequestAgreementStatus", json.toString());
            }
        });
    }

    /**
     * Signs the file from the last RequestAgreementStatus with the last created
     * IGGAgreementSigning; RequestAgreementStatus must have run first, and a later
     * RequestAssignedAgreements call replaces the signer. The reply is {"ret": true} only when the
     * SDK reports no error.
     */
    public void AgreementSign() {
        m_agreementSign.sign(m_agreementSigningFile, new IGGSigningListener() {
            @Override
            public void onSigned(IGGException e) {
                JSONObject json = new JSONObject();
                try {
                    json.put("ret", e.isNone());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Helper.CallUnity("OnAgreementSign", json.toString());
            }
        });
    }

    //endregion

    //region 论坛Wegamers
    public void EnterWegames() {
        // The community object exists only after a successful login has run InitWegamesCommunity,
        // so before that the call does nothing.
        if (m_wegameCommunity == null) {
            return;
        }
        m_wegameCommunity.enterCommunity();
    }
    //endregion
}
