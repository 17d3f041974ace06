/*
 * Holds the SDK's process-wide settings in one lazily created instance: app and game ids, keys,
 * data centers, flags and the resolved device id. setGameId also passes the id to push storage and
 * the event collector, may switch the device-id strategy to LEGACY, and tells registered
 * observers. initialize starts other SDK managers and then picks a device id. With a valid
 * restored session, the stored id is converted to JSON at once; without one, emulator detection
 * chooses between a fresh uuid and resolveDeviceId. setApplication must come before initialize,
 * which reads the application.
 */
package com.syvitia.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.eventcollection.internal.core.EventCollectionManager;
import com.syvitia.sdk.push.IGGGeTuiPushStorageService;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.util.EmulatorDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGSDK {
    private static final String TAG = "IGGSDK";

    private Application application;
    /**
     * Starts as STANDARD. Only setGameId changes it, and only to LEGACY, so a later game id never
     * turns it back.
     */
    private IGGSDKConstant.DeviceIdStrategy deviceIdStrategy = IGGSDKConstant.DeviceIdStrategy.STANDARD;

    /**
     * Plain list: an observer added twice is notified twice, and remove drops one occurrence.
     */
    private List<IGGSDKObservior> observors = new ArrayList<IGGSDKObservior>();

    private String appId;
    private String gameId;
    /**
     * Stays null until device-id resolution sets it.
     */
    private IGGDeviceIdInfo deviceRegisterId;
    private String secretKey;
    private String gcmSenderId;
    private String paymentKey;
    private boolean switchHttps;
    private IGGSDKConstant.IGGIDC dataCenter;
    private IGGSDKConstant.IGGIDC regionalCenter;
    private IGGSDKConstant.IGGFamily family;
    private String enhancedSecretKey;
    private boolean chinaMainland;
    private boolean useExternalStorage;
    private IGGGameDelegate gameDelegate;
    private boolean umsTransportSecurityEnabled = false;

    /**
     * SDK使用的Key值
     */
    public class StartupKeys {
        public static final String FIRST_START_UP = "FIRST_START_UP";
        public static final String FIRST_LOGIN = "FIRST_LOGIN";
        public static final String APP_CONFIG_NOTIFICATION_NAME = "app_config_notification";

    }

    /**
     * iggsdk是否完成的监听
     *
     */
    public interface IGGSDKinitFinishListener {
        void finish();
    }

    private IGGSDK() {
    }

    private static IGGSDK instance;

    /**
     * Created on the first call under the class lock; every later call returns the same object.
     */
    public static synchronized IGGSDK sharedInstance() {
        if (instance == null) {
            instance = new IGGSDK();
        }

        return instance;
    }

    /**
     * The profile, notification center (which needs getApplication()), URL builders and event
     * collector all start before the device id is resolved. finish may run on another thread, such
     * as the one started by resolveDeviceId.
     */
    public void initialize(final IGGSDKinitFinishListener listener) {
        IGGAppProfile.sharedInstance().initialize(); //平台appProfile也由此处发起初始化
        IGGNotificationMessageCenter.sharedInstance().init(getApplication());
        IGGServiceURLBuilderManager.sharedInstance().init();
        EventCollectionManager.INSTANCE.getEventCollector().init();
        initWithEmulatorCheck(new IGGSDKinitFinishListener() {
            @Override
            public void finish() {
                listener.finish();
            }
        });
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameId() {

        return gameId;
    }

    public void setGameId(String gameId) {

        this.gameId = gameId;

        // Push storage gets the id only once an application is set; setApplication covers the
        // opposite order.
        if (application != null)
            new IGGGeTuiPushStorageService(application).setGameId(this.gameId);

        // The check is String.contains on the whole comma-separated text, so any gameId occurring
        // in that text selects LEGACY.
        if ("1051029902,1051019902,1051039902,1051049902,1051059902,1051069902,1051079902,1051089902,1051099902,1051109902,1051119902,1051129902,1051139902,1051149902,1051159902,1051169902,1051179902,1051189902,1051199902,1051209902,1051219902,1051019905,1051029905,1051039905,1051049905,1051059905,1051069905,1051079905,1051089905,1051099905,1051109905,1051119905,1051129905,1051139905,1051149905,1051159905,1051169905,1051179905,1051189905,1051089911".contains(gameId)) {
            Log.i(TAG, "IGGSDKConstant.LO_GAME_IDS.contains(" + gameId + ")");
            this.deviceIdStrategy = IGGSDKConstant.DeviceIdStrategy.LEGACY;
        }

        // Unlike push storage, setApplication does not forward gameId to the event collector, so
        // this is the only point where the collector receives it.
        if (application != null)
            EventCollectionManager.INSTANCE.getEventCollector().setGameId(gameId);

        notifyValueChanged("gameId", gameId);
    }

    /**
     * Observers are called in registration order on the caller's thread, after the field and the
     * other receivers are updated.
     */
    private void notifyValueChanged(String key, String value) {
        for (int i = 0; i < observors.size(); i++) {
            IGGSDKObservior observior = observors.get(i);
            observior.SDKValueChanged(key, value);
        }
    }

    public void addValueObservor(IGGSDKObservior observior) {
        observors.add(observior);
    }

    public void removeValueObservor(IGGSDKObservior observior) {
        observors.remove(observior);
    }

    /**
     * 获取设备注册ID
     */
    public IGGDeviceIdInfo getDeviceRegisterId() {
        return deviceRegisterId;
    }

    /**
     * 设置设备注册ID
     */
    public void setDeviceRegisterId(IGGDeviceIdInfo deviceRegisterId) {
        this.deviceRegisterId = deviceRegisterId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * The enhanced key follows the secret key only while it is null. After that each key keeps its
     * own value, so calling setEnhancedSecretKey first keeps that explicit value.
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;

        if (getEnhancedSecretKey() == null)
            setEnhancedSecretKey(secretKey);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * appId is replaced by the package name, so any setAppId made before this is overwritten. A
     * game id set earlier is handed to push storage here.
     */
    public void setApplication(Application app) {
        this.application = app;

        if (gameId != null)
            new IGGGeTuiPushStorageService(application).setGameId(gameId);

        this.appId = app.getPackageName();
    }

    public void setPushMessageCustomHandle(Context context, boolean isCustom) {
        IGGNotificationMessageCenter.sharedInstance().getConfig().setCustomHandle(context, isCustom);
    }

    public String getGCMSenderId() {
        return gcmSenderId;
    }

    public void setGCMSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public boolean isSwitchHttps() {
        return switchHttps;
    }

    public void setSwitchHttps(boolean switchHttps) {
        this.switchHttps = switchHttps;
    }

    public IGGSDKConstant.IGGIDC getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(IGGSDKConstant.IGGIDC dataCenter) {
        this.dataCenter = dataCenter;
    }

    public IGGSDKConstant.IGGIDC getRegionalCenter() {
        return regionalCenter;
    }

    public void setRegionalCenter(IGGSDKConstant.IGGIDC regionalCenter) {
        this.regionalCenter = regionalCenter;
    }

    /**
     * A null family reads as IGG.
     */
    public IGGSDKConstant.IGGFamily getFamily() {

        if (this.family == null) {
            return IGGSDKConstant.IGGFamily.IGG;
        }

        return this.family;
    }

    public IGGSDKConstant.DeviceIdStrategy getDeviceIdStrategy() {
        return this.deviceIdStrategy;
    }

    public void setFamily(IGGSDKConstant.IGGFamily family) {
        this.family = family;
    }

    public String getEnhancedSecretKey() {
        return enhancedSecretKey;
    }

    public void setEnhancedSecretKey(String enhancedSecretKey) {
        this.enhancedSecretKey = enhancedSecretKey;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    /**
     * @return the useExternalStorage
     */
    public boolean isUseExternalStorage() {
        return useExternalStorage;
    }

    /**
     * @param useExternalStorage the useExternalStorage to set
     */
    public void setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
    }

    /**
     * @return the gameDelegate
     */
    public IGGGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    /**
     * @param gameDelegate the gameDelegate to set
     */
    public void setGameDelegate(IGGGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }

    public boolean isUMSTransportSecurityEnabled() {
        return this.umsTransportSecurityEnabled;
    }

    public void setUMSTransportSecurityEnabled(boolean enabled) {
        this.umsTransportSecurityEnabled = enabled;
    }

    /**
     * Device identity as an emulator flag plus uuid and gaid. IGGDeviceStorage stores it through
     * toJson, and createNewFormatDeviceId reads it back through fromJson.
     */
    public static class IGGDeviceIdInfo {
        public boolean isEmulator = false;
        public String uuid;
        public String gaid;

        public IGGDeviceIdInfo() {
        }

        /**
         * Emulators always give uuid, even when it is null. Otherwise a non-empty gaid wins, then
         * a non-empty uuid, then the empty string. For example, an empty gaid and uuid u1 give u1.
         */
        public String toGooglePlusDeviceId() {
            if (isEmulator) {
                return uuid;
            } else {
                if (!TextUtils.isEmpty(gaid)) {
                    return gaid;
                } else {
                    if (!TextUtils.isEmpty(uuid)) {
                        return uuid;
                    } else {
                        return "";
                    }
                }
            }
        }

        /**
         * Same preference, but without the empty-string fallback: with no gaid it returns uuid as
         * stored, which may be null or empty.
         */
        public String toGuestDeviceId() {
            String deviceid = "";
            if (isEmulator) {
                //uuid
                deviceid = uuid;
                Log.i(TAG, "toGuestDeviceId uuid:" + deviceid);
            } else {
                //gaid
                if (!TextUtils.isEmpty(gaid)) {
                    deviceid = gaid;
                    Log.i(TAG, "toGuestDeviceId gaid:" + deviceid);
                } else {
                    deviceid = uuid;
                    Log.i(TAG, "toGuestDeviceId uuid:" + deviceid);
                }
            }
            return deviceid;
        }

        /**
         * is_emulator is always written; uuid and gaid are written only when non-empty. For
         * example, isEmulator false, uuid u1 and gaid null give {"is_emulator":false,"uuid":"u1"}.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("is_emulator", isEmulator);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(uuid)) {
                try {
                    json.put("uuid", uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(gaid)) {
                try {
                    json.put("gaid", gaid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return json.toString();
        }

        /**
         * Missing keys keep the defaults of false, null and null. On a parse error the stack trace
         * is printed, and the fields read before the error are kept. The result is never null.
         */
        public static IGGDeviceIdInfo fromJson(String jsonString) {
            IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
            JSONObject json = null;
            try {
                json = new JSONObject(jsonString);
                if (json.has("is_emulator")) {
                    iggDeviceIdInfo.isEmulator = json.getBoolean("is_emulator");
                }
                if (json.has("uuid")) {
                    iggDeviceIdInfo.uuid = json.getString("uuid");
                }
                if (json.has("gaid")) {
                    iggDeviceIdInfo.gaid = json.getString("gaid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return iggDeviceIdInfo;
        }
    }

    private static final String DEVICE_ID_KEY = "DEVICE_ID";
    /**
     * Preferences file and key for a one-time flag read in initWithEmulatorCheck; an absent key
     * reads as true.
     */
    private static final String UPDATE_DEVICE_ID_FILE = "update_device_id.tmp";
    private static final String UPDATE_DONE_KEY = "20180511";

    public static class IGGUpdateDeviceIdHelper {

        /**
         * Empty input gives an empty info. Valid JSON goes through fromJson. Anything else is read
         * as the older key=value,key=value text.
         */
        public static IGGDeviceIdInfo createNewFormatDeviceId(Context context, String deviceIdString) {
            if (!TextUtils.isEmpty(deviceIdString)) {
                boolean parser_error = false;
                JSONObject iggJSONObject = null;
                try {
                    // A JSONException here only marks the input as the older text format.
                    iggJSONObject = new JSONObject(deviceIdString);
                } catch (JSONException e) {
                    parser_error = true;
                }

                if (parser_error) {
                    //旧版本格式: key=value,key=value
                    String uuid = "";
                    String gaid = "";
                    String[] originArray = deviceIdString.split(",");
                    for (int i = 0; i < originArray.length; i++) {
                        String[] item = originArray[i].split("=");
                        // Parts that do not split into exactly two pieces are skipped. This covers
                        // a=b=c, and also gaid=, because split drops the trailing empty piece.
                        if (item.length != 2) {
                            continue;
                        }
                        String key = item[0];
                        String value = item[1];
                        if ("uuid".equals(key)) {
                            uuid = value;
                        } else if ("gaid".equals(key)) {
                            gaid = value;
                        }
                    }

                    // Example: uuid=abc,gaid= keeps uuid abc but no gaid, so the GAID is fetched.
                    // If that is also empty, generateUUID replaces abc.
                    if (TextUtils.isEmpty(gaid)) {
                        DeviceIdHelper deviceIdHelper = new DeviceIdHelper(context);
                        gaid = deviceIdHelper.getGAID();

                        if (TextUtils.isEmpty(gaid)) {
                            uuid = deviceIdHelper.generateUUID();
                        }
                    }

                    IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                    iggDeviceIdInfo.gaid = gaid;
                    iggDeviceIdInfo.uuid = uuid;
                    Log.i(TAG, "createNewFormatDeviceId:" + iggDeviceIdInfo.toGuestDeviceId());
                    return iggDeviceIdInfo;
                } else {
                    return IGGDeviceIdInfo.fromJson(deviceIdString);
                }
            } else {
                Log.i(TAG, "createNewFormatDeviceId:");
                return new IGGDeviceIdInfo();
            }
        }
    }

    /**
     * 新设备使用新deviceid,旧设备使用旧deviceid
     */
    private void initWithEmulatorCheck(final IGGSDKinitFinishListener listener) {
        // The saved session is restored first, and its validity chooses the path below.
        IGGSession session = IGGSession.restoreAsCurrent();

        // On the first run, the flag is written false with a synchronous commit and the session's
        // access key is cleared. This happens only once while the preference file exists.
        if (IGGSDK.sharedInstance().getApplication().getSharedPreferences(UPDATE_DEVICE_ID_FILE, Context.MODE_PRIVATE).getBoolean(UPDATE_DONE_KEY, true)) {
            IGGSDK.sharedInstance().getApplication().getSharedPreferences(UPDATE_DEVICE_ID_FILE, Context.MODE_PRIVATE).edit().putBoolean(UPDATE_DONE_KEY, false).commit();
            session.setAccesskey("");
        }
        final DeviceIdHelper deviceIdHelper = new DeviceIdHelper(application);
        deviceIdHelper.prepare();
        final IGGDeviceStorage iggDeviceStorage = new IGGDeviceStorage(application);

        // No valid session, so emulator detection decides the id.
        if (!session.isValid()) {
            //本地无session,deviceid不合法
            //需要做模拟器检测
            EmulatorDetector.with(IGGSDK.sharedInstance().getApplication())
                    .addPackageName("com.bluestacks")
                    .setDebug(true)
                    .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                        @Override
                        public void onResult(boolean isEmulator, boolean isKapouEmulator) {
                            Log.i(TAG, "isEmulator:" + isEmulator);
                            Log.i(TAG, "isKapouEmulator:" + isKapouEmulator);
                            if (isEmulator) {
                                if (deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY) {
                                    Log.i(TAG, "deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY");
                                } else {
                                    Log.i(TAG, "deviceIdStrategy != IGGSDKConstant.DeviceIdStrategy.LEGACY");
                                }
                                boolean isGenerateFromUUID = true;
                                // uuid is used for every emulator except under LEGACY when the
                                // second flag is false. STANDARD gives uuid; LEGACY with the
                                // second flag true gives uuid; LEGACY with it false goes to
                                // resolveDeviceId.
                                if (deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY && !isKapouEmulator) { //LEGACY策略且非Kapou模拟器时，仍按照原策略处理
                                    isGenerateFromUUID = false;
                                }
                                Log.i(TAG, "isGenerateFromUUID:" + isGenerateFromUUID);
                                if (isGenerateFromUUID) {//针对模拟器走uuid逻辑
                                    Log.i(TAG, "Emulator-uuid as deviceid");
                                    String uuid = deviceIdHelper.generateUUID();

                                    // If generateUUID returns null, nothing is stored or set, yet
                                    // finish still runs and getDeviceRegisterId keeps its earlier
                                    // value.
                                    if (uuid != null) {
                                        IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                                        iggDeviceIdInfo.isEmulator = true;
                                        iggDeviceIdInfo.uuid = uuid;
                                        setDeviceRegisterId(iggDeviceIdInfo);
                                        iggDeviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
                                        Log.i(TAG, "Emulator-uuid=" + uuid);
                                        // The emulator flag is stored only on this path.
                                        iggDeviceStorage.setEmulatorFlag(true);
                                    }
                                    listener.finish();
                                } else { //针对模拟器走非uuid逻辑
                                    Log.i(TAG, "Emulator-device id as deviceid");
                                    resolveDeviceId(iggDeviceStorage, listener);
                                }
                            } else {
                                resolveDeviceId(iggDeviceStorage, listener);
                            }
                        }
                    });
        } else {
            //本地有session,如果存在deviceid,则用deviceid转换为新deviceid（不用做模拟器判断）
            String deviceid = iggDeviceStorage.currentDeviceUID();
            IGGDeviceIdInfo iggDeviceIdInfo = IGGUpdateDeviceIdHelper.createNewFormatDeviceId(application, deviceid);

            iggDeviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
            setDeviceRegisterId(iggDeviceIdInfo);
            listener.finish();
            Log.e(TAG, "IGGSDK.sharedInstance().getDeviceRegisterId():" + IGGSDK.sharedInstance().getDeviceRegisterId().toJson());
            Log.i(TAG, "auto start currentDeviceUID:" + iggDeviceStorage.currentDeviceUID());
        }
    }

    /**
     * Runs on a new thread, so the listener fires on that thread. A non-empty uuid from getUUID
     * becomes the whole id, with no gaid; a missing one counts as empty.
     */
    private void resolveDeviceId(final IGGDeviceStorage iggDeviceStorage, final IGGSDKinitFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceIdHelper deviceIdHelper = new DeviceIdHelper(application);
                String uuid = Objects.toString(deviceIdHelper.getUUID(), "");
                if (uuid != null) {
                    if (!uuid.equals("")) {
                        Log.i(TAG, "Not Emulator-uuid=" + uuid);
                        IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                        iggDeviceIdInfo.uuid = uuid;
                        setDeviceRegisterId(iggDeviceIdInfo);
                        // Saved as JSON, so later runs parse it through fromJson.
                        iggDeviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
                        listener.finish();
                    } else { //uuid为空时使用已存储的deviceid或gaid
                        String deviceid = iggDeviceStorage.currentDeviceUID();
                        // With no stored id, gaid is fetched, and a uuid is generated only when no
                        // gaid is found.
                        if (deviceid.equals("")) {
                            IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                            iggDeviceIdInfo.gaid = deviceIdHelper.getGAID();
                            Log.i(TAG, "TextUtils.isEmpty(iggDeviceIdInfo.gaid).");
                            if (TextUtils.isEmpty(iggDeviceIdInfo.gaid)) {
                                iggDeviceIdInfo.uuid = deviceIdHelper.generateUUID();
                            }
                            Log.i(TAG, "TextUtils.isEmpty(iggDeviceIdInfo.gaid) end.");
                            iggDeviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
                            setDeviceRegisterId(iggDeviceIdInfo);
                            Log.i(TAG, " first currentDeviceUID:" + iggDeviceStorage.currentDeviceUID());
                        } else {
                            // A stored id is converted: JSON is kept as read, and the older
                            // key=value text is migrated as in createNewFormatDeviceId.
                            IGGDeviceIdInfo iggDeviceIdInfo = IGGUpdateDeviceIdHelper.createNewFormatDeviceId(application, deviceid);
                            iggDeviceStorage.setDeviceUID(iggDeviceIdInfo.toJson());
                            setDeviceRegisterId(iggDeviceIdInfo);
                        }
                        // finish runs on this background thread in both stored-id cases.
                        listener.finish();
                        Log.e(TAG, " two currentDeviceUID:" + iggDeviceStorage.currentDeviceUID());

                        Log.e(TAG, "FISRST IGGSDK.sharedInstance().getDeviceRegisterId():" + IGGSDK.sharedInstance().getDeviceRegisterId().toJson());
                    }
                }
            }
        }).start();
    }
}
