/*
 * Holds the statistics settings (app key, report URL, user id, channel, language, guest flag) in
 * one shared instance, writes them to SharedPref through cache, and passes events to
 * EventControler. The order that works is init first, which takes the application context and
 * caches settings, then bindUserIdentifier after login, and then onEvent calls. reportEvent sends
 * what EventControler has cached. The onEvent overloads and reportEvent first run judgeUserId and
 * drop the call silently if it throws. onEventRoute and onEventFrame skip that check.
 */
package com.syvitia.libstatistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.common.SharedPref;
import com.syvitia.libstatistics.common.Utils;
import com.syvitia.libstatistics.config.SharedPrefConfig;
import com.syvitia.libstatistics.constant.Constant;
import com.syvitia.libstatistics.control.EventControler;
import com.syvitia.libstatistics.event.BaseEvent;
import com.syvitia.libstatistics.http.HttpUtility;

import java.util.concurrent.ExecutorService;

public class IGGAgent {

    /**
     * Created eagerly and returned by getIGGAgent, so every caller shares the same fields.
     */
    private static IGGAgent iggAgentEntity = new IGGAgent();
    private String mAppid;
    private String mUrl;
    private Context mContext;
    private String mUserId;
    private String mChannel;
    private String mLang;
    //是否游客，true是游客账号，false其他账号（非游客）
    private boolean isGuest;
    private static final String TAG = "IGGAgent";
    static final String USER_BEHAVIOR_09000001 = "09000001";
    static final String USER_BEHAVIOR_09000002 = "09000002";
    /**
     * Event ids that can be changed at run time through the setters below, starting from the two
     * constants above.
     */
    private String NUM_ReportCount_Success = USER_BEHAVIOR_09000001;
    private String NUM_ReportCount_Failed = USER_BEHAVIOR_09000002;
    //立即上传开关，上传数据之后重置为false。
    private boolean isReportImmediately =false;

    public static IGGAgent getIGGAgent() {
        return iggAgentEntity;
    }

    private IGGAgent() {
    }

    /**
     * call before onEvent
     *
     * @param context
     * @param url     the report url
     * @param lang    the language
     * @param channel the publish channel
     */
    public void init(Context context, String url, String lang, String channel) {
        // Only the context returned by WeGamersUtil.getAppContext is kept, not the caller's
        // context.
        mContext = WeGamersUtil.getAppContext(context);
        mAppid = Utils.getAppKey(context);
        mUrl = url;
        mLang = lang;
        mChannel = channel;
        // Writes the new settings to SharedPref, so Utils getters such as getUrl can read them
        // later.
        cache(context);
        if (Constant.DebugMode) {
            Log.e(TAG, "IGGAgent init success , please bind userIdentifier after login");
        }
    }

    public void setHttpExecutorService(ExecutorService httpExecutorService) {
        HttpUtility.setHttpExecutorService(httpExecutorService);
    }

    /**
     * Call when user login or create account
     *
     * @param ppid the user identifier
     */
    public void bindUserIdentifier(String ppid) {
        // Guard: without init there is no context for SharedPref, so the id is neither stored nor
        // cached.
        if (mContext == null) {
            if (Constant.DebugMode) {
                Log.e(TAG, "Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
            }
            return;
        }
        this.mUserId = ppid;
        cache(mContext);
        if (Constant.DebugMode) {
            Log.e(TAG, "Bind userIdentifier success ");
        }
    }

    public void unBindUserIdentifier() {
        mUserId = "";
        // Clears both the field and the stored copy, so judgeUserId cannot restore the old id from
        // SharedPref.
        SharedPref.removeKey(mContext, SharedPrefConfig.USER_ID);
    }

    /**
     * 设置账号类型
     *
     * @param isGuest true:游客
     */
    public void setGuest(boolean isGuest) {
        if (mContext == null) {
            if (Constant.DebugMode) {
                Log.e(TAG, "Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
            }
            return;
        }
        this.isGuest = isGuest;
        cache(mContext);
        if (Constant.DebugMode) {
            Log.e(TAG, "Account type isGuest " + this.isGuest);
        }

    }

    /**
     * Makes sure a user id is present before an event is recorded, and signals failure by throwing
     * a bare Exception that callers catch. The context check throws only when Constant.DebugMode
     * is set. An empty mUserId is reloaded from SharedPref with a default of "0", so a missing key
     * yields "0" and passes. Only a stored empty string throws.
     */
    private void judgeUserId() throws Exception {
        if (mContext == null && Constant.DebugMode) {
            Log.e(TAG, "Must Transfer IGGAgent.init(Context mContext, String mUrl, String language, String mChannel) before this");
            throw new Exception();
        }
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = SharedPref.getString(mContext, SharedPrefConfig.USER_ID, "0");
            if (TextUtils.isEmpty(mUserId)) {
                Log.e(TAG, "Must Transfer IGGAgent.bindUserIdentifier(String userid) before this");
                throw new Exception();
            }
        }
    }

    /**
     * Each string is written only when it is non-empty, so an empty field never overwrites an
     * earlier stored value. isGuest is written on every call.
     */
    private void cache(Context mContext) {
        if (!TextUtils.isEmpty(mAppid)) {
            SharedPref.putString(mContext, SharedPrefConfig.APP_ID, mAppid);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            MLog.d(TAG,"setUrl, cache = " + mUrl);
            SharedPref.putString(mContext, SharedPrefConfig.URL, mUrl);
        } else {
            Log.e(TAG, "URL = null , you must init it");
        }

        if (!TextUtils.isEmpty(mUserId)) {
            SharedPref.putString(mContext, SharedPrefConfig.USER_ID, mUserId);
        }
        if (!TextUtils.isEmpty(mChannel)) {
            SharedPref.putString(mContext, SharedPrefConfig.CHANNEL, mChannel);
        }
        if (!TextUtils.isEmpty(mLang)) {
            SharedPref.putString(mContext, SharedPrefConfig.LANG, mLang);
        }
        // Stored on every call, so a call before setGuest stores false.
        SharedPref.putBoolean(mContext, SharedPrefConfig.KEY_ISGUEST,isGuest);
    }

    /**
     * default execute times 1
     *
     * @param event_id
     */
    public void onEvent(String event_id) {
        try {
            judgeUserId();
        } catch (Exception e) {
            return;
        }
        if (Constant.DebugMode) {
            Log.d(TAG, "event_id = " + event_id);
        }
        // The same id is added both as a counted event and as a route step.
        EventControler.getInstance().cacheEvent(mContext, event_id);
        EventControler.getInstance().cacheEventRoute(mContext, event_id);
    }

    public void onEventRoute(String pageId) {
        EventControler.getInstance().cacheEventRoute(mContext, pageId);
    }

    /**
     * 保存路径数据
     */
    public void saveEventRoute() {
        EventControler.getInstance().saveEventRoute(mContext);
    }

    /**
     * caches an event together with a count
     *
     * @param eventId
     * @param gold
     */
    public void onEvent(String eventId, int gold) {
        try {
            judgeUserId();
        } catch (Exception e) {
            return;
        }
        // Stores the id with the given count through the two-argument cacheEvent.
        EventControler.getInstance().cacheEvent(mContext, eventId, gold);
    }

    /**
     * 设置上传数据开关
     */
    public void setReportImmediately(boolean isReportImmediately) {
        this.isReportImmediately=isReportImmediately;
    }

    /**
     * 返回上传数据开关
     */
    public boolean isReportImmediately(){
        return  isReportImmediately;
    }

    public void reportEvent() {
        try {
            judgeUserId();
        } catch (Exception e) {
            return;
        }
        // Reads through the singleton, which is this same instance, so it checks the URL set by
        // init.
        if (TextUtils.isEmpty(iggAgentEntity.mUrl)) {
            MLog.e(TAG, "URL = null , You must init IGGAgent at Application:Oncreate");
            return;
        }
        // Sends the ordinary cached events first, then the frame events.
        EventControler.getInstance().reportEvent(mContext);
        EventControler.getInstance().reportFrameEvent(mContext);
        //上传数据之后，关闭上传开关
        if (isReportImmediately){
            // The flag is cleared only after both report calls have returned.
            isReportImmediately=false;
        }
    }

    public void onEvent(BaseEvent eventObj) {
        try {
            judgeUserId();
        } catch (Exception e) {
            return;
        }
        // The event object reports itself with the stored context.
        eventObj.report(mContext);
    }

    public void setNUM_ReportCount_Success(String event) {
        NUM_ReportCount_Success = event;
    }

    public void setNUM_ReportCount_Failed(String event) {
        NUM_ReportCount_Failed = event;
    }

    public String getNUM_ReportCount_Success() {
        return NUM_ReportCount_Success;
    }

    public String getNUM_ReportCount_Failed() {
        return NUM_ReportCount_Failed;
    }

    /**
     * 帧事件统计接口
     *
     * @param ev    事件 id
     * @param count 运行次数
     */
    public void onEventFrame(String ev, int count) {
        // No judgeUserId check here, so frames are cached even before a user id is bound.
        EventControler.getInstance().cacheEventFrame(mContext, ev, count);
    }
}
