/*
 * Hosts the Unity player and bridges it to the IGGSDK, AppsFlyer, Facebook and Firebase helpers,
 * LoginMgr and PayMgr. Unity calls the public Unity* methods, which mostly forward to private
 * helpers or singletons and return simple values synchronously. Asynchronous results go back to
 * Unity through Helper.CallUnity with an event name and, where needed, a JSON string. onCreate
 * prepares Helper and ad tracking, but the SDK itself starts only when Unity calls UnityInit or
 * UnitySetLanguage. InitFinish then sets m_isInited and creates m_translator, the two pieces of
 * state the bridge methods share.
 */
package com.syvitia.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.syvitia.game.util.FacebookLogger;
import com.syvitia.game.util.GameConfig;
import com.syvitia.game.util.Helper;
import com.syvitia.game.util.RealNameConfig;
import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLBundle;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.incident.IGGIncident;
import com.syvitia.sdk.incident.IGGIncidentCollector;
import com.syvitia.sdk.push.IGGMessageMarker;
import com.syvitia.sdk.push.IGGPushNotification;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.sdk.translate.IGGTranslation;
import com.syvitia.sdk.translate.IGGTranslationSet;
import com.syvitia.sdk.translate.IGGTranslationSource;
import com.syvitia.sdk.translate.IGGTranslator;
import com.syvitia.sdk.translate.IGGTranslatorListener;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomMainActivity extends UnityPlayerActivity {
	
	public static final String TAG = "Unity";

	/**
	 * Reset to false at the start of each initSDK run and set to true only by InitFinish, so
	 * UnityIsInited reports false while a (re)initialisation is pending.
	 */
	boolean m_isInited = false;
	/**
	 * Null until InitTranslator runs, which InitFinish calls after SDK start-up; each call
	 * replaces the previous instance.
	 */
	IGGTranslator m_translator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Helper.Init runs before initAds because initAds and the AppsFlyer user ID read language
		// and region through Helper.
		Helper.Init();
		initAds();
	}

	/**
	 * 初始化OBB分包
	 */
	private boolean checkObb(){
		if(!Helper.IsEnableObb()){
			return false;
		}
		if(!Helper.IsObbMissing(true)){
			return false;
		}
		Intent download = new Intent(this, UnityDownloaderActivity.class);
		download.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Passes this activity's class name so the downloader activity is told which activity
		// launched it.
		download.putExtra("unityplayer.Activity", getClass().getName());
		startActivity(download);
		return true;
	}

	/**
	 * Overwrites the message extras after the intent has gone through IGGMessageMarker, so a later
	 * pass over the same intent carries an empty messageId and state "0" instead of the original
	 * values.
	 */
	private void erasureMessageInfo(Intent intent){
		intent.putExtra("messageId","");
		intent.putExtra("messageState","0");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v(TAG,"CustomMainActivity.onNewIntent");
		// setIntent is not called, so this new intent is handled only here; onResume keeps working
		// on the intent returned by getIntent.
		IGGMessageMarker.onMessageUpdateState(intent);
		erasureMessageInfo(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG,"CustomMainActivity.onResume");
		IGGMessageMarker.onMessageUpdateState(this.getIntent());
		erasureMessageInfo(this.getIntent());
		// Runs on every resume, so a missing OBB is checked again each time the activity returns
		// to the foreground.
		checkObb();
	}

	@Override
	protected void onDestroy() {
		// Within this class the application is handed to the SDK only in initSDK, so PayMgr and
		// push teardown are skipped when the SDK was never set up.
		if (IGGSDK.sharedInstance().getApplication() != null) {
			PayMgr.getInst().destroy();
			IGGPushNotification.getCurrent().onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both managers see every result, whatever the request code, and both run before the
		// superclass handler.
		LoginMgr.getInst().onActivityResult(requestCode, resultCode, data);
		PayMgr.getInst().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void requestPermissions() {
		// Below API 23 permissions are granted at install time, so nothing is requested.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			return;
		}
		String[] permission = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
		// Resolves to the platform's requestPermissions(String[], int), not to this no-argument
		// overload.
		requestPermissions(permission, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
	}

	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 10;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Any other request code, or any denied entry, falls through to the dialog and the
		// activity finishes when OK is pressed.
		if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
			if (hasAllPermissionsGranted(grantResults)) {
				return;
			}
		}

		showMessageOK("Permission is Denied. The game was refused to enter", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	/**
	 * Returns true for an empty array, because the loop never finds a denial.
	 */
	private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	private void showMessageOK(String message, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClickListener).create().show();
	}

	/**
	 * Reruns the whole SDK setup, so UnitySetLanguage can switch game ID, keys and data centre to
	 * match the new language and region. The config setters run before setApplication and
	 * initialize. LoginMgr.init is called right after initialize returns, which can be before
	 * InitFinish fires.
	 */
	private void initSDK(){
		m_isInited = false;
		// The game ID depends on the language, so the AppsFlyer customer ID is refreshed before
		// the new game info is applied.
		UpdateAppsFlyerCustomerUserID();
		GameConfig.GameInfo gi = GameConfig.GetGameInfo(Helper.GetLanguage(), Helper.IsChinaMainland());
		Log.v(TAG, "=====================");
		Log.v(TAG, "language: " + Helper.GetLanguage());
		Log.v(TAG, "china mainland: " + Helper.IsChinaMainland());
		Log.v(TAG, "release: " + Helper.IsRelease());
		Log.v(TAG, "game id: " + gi.GameID);
		Log.v(TAG, "=====================");
		IGGSDK.sharedInstance().setGameDelegate(new GameDelegate());
		IGGSDK.sharedInstance().setUMSTransportSecurityEnabled(true);
		IGGSDK.sharedInstance().setFamily(IGGSDKConstant.IGGFamily.IGG);
		IGGSDK.sharedInstance().setGameId(gi.GameID);
		IGGSDK.sharedInstance().setSecretKey(gi.SecretKey);
		IGGSDK.sharedInstance().setEnhancedSecretKey(gi.SecretKey);
		// The payment key is chosen by build type: one value for release builds and another for
		// all other builds.
		if(Helper.IsRelease()){
			IGGSDK.sharedInstance().setPaymentKey("YOUR_RELEASE_PAYMENT_KEY");
		}
		else{
			IGGSDK.sharedInstance().setPaymentKey("YOUR_DEBUG_PAYMENT_KEY");
		}
		IGGSDK.sharedInstance().setGCMSenderId(GameConfig.GCMSenderId);
		IGGSDK.sharedInstance().setPushMessageCustomHandle(this.getApplication(), false);
		// The same Idc value serves as both regional centre and data centre.
		IGGSDK.sharedInstance().setRegionalCenter(gi.Idc);
		IGGSDK.sharedInstance().setDataCenter(gi.Idc);
		IGGSDK.sharedInstance().setChinaMainland(Helper.IsChinaMainland());
		IGGSDK.sharedInstance().setUseExternalStorage(false);
		IGGSDK.sharedInstance().setSwitchHttps(true);
		IGGSDK.sharedInstance().setApplication(this.getApplication());
		IGGSDK.sharedInstance().initialize(new InitFinish());
		LoginMgr.getInst().init();
	}

	private void initAds(){
		// Facebook and AppsFlyer start in onCreate, before the IGGSDK, so install attribution does
		// not wait for Unity to call UnityInit.
		FacebookSdk.sdkInitialize(this);
		// All four conversion callbacks only log; no attribution data is passed on to Unity.
		AppsFlyerLib.getInstance().init(GameConfig.AppsFlyerKey, new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				Log.v(TAG,"-->onInstallConversionDataLoaded");
			}
			@Override
			public void onInstallConversionFailure(String errorMessage) {
				Log.v(TAG,"-->onInstallConversionFailure");
			}
			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				Log.v(TAG,"-->onAppOpenAttribution");
			}
			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.v(TAG,"-->onAttributionFailure");
			}
		}, this.getApplicationContext());
		// The customer user ID is set before startTracking so the first tracked session already
		// carries it.
		UpdateAppsFlyerCustomerUserID();
		AppsFlyerLib.getInstance().startTracking(this.getApplication());
	}

	/**
	 * Builds a JSON customer ID such as {"g_id":"123"} from the current game ID. If put throws,
	 * the ID sent is "{}".
	 */
	private void UpdateAppsFlyerCustomerUserID() {
		JSONObject cuidObject = new JSONObject();
		try {
			cuidObject.put("g_id", GameConfig.GetGameInfo(Helper.GetLanguage(), Helper.IsChinaMainland()).GameID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppsFlyerLib.getInstance().setCustomerUserId(cuidObject.toString());
	}

	/**
	 * Unity always receives exactly one OnAppConfig callback: the raw config string on success, or
	 * "" when the load fails or returns no config.
	 */
	public void GetAppConfig(){
		IGGAppConfigService appConfigService = new IGGAppConfigService();
		appConfigService.load("server_config",
			IGGSDKConstant.IGGAppConfigContentFormat.DEFAULT,
			new IGGAppConfigService.AppConfigListener() {
				@Override
				public void onAppConfigLoadFinished(IGGException error, IGGAppConfig appConfig) {
					if(error.isNone()) {
						if(appConfig != null){
							Log.v(TAG, appConfig.getRawString());
							// RealNameConfig is filled only from a successfully loaded config, so
							// the real-name getters below reflect the last successful load.
							RealNameConfig.sharedInstance().initFromAppConfig(appConfig);
							Helper.CallUnity("OnAppConfig",appConfig.getRawString());
						}else{
							Log.e(TAG, "Game configuration is null");					
						    Helper.CallUnity("OnAppConfig", "");
						}
					}else {
						Log.e(TAG, "Game configuration error , Please retry the configuration");
						Helper.CallUnity("OnAppConfig", "");
					}
				}
			}
		);
	}

	/**
	 * Without a valid session nothing is sent, so Unity gets no OnLoadUser callback at all.
	 */
	public void LoadUser(){
		if (IGGSession.currentSession == null || !IGGSession.currentSession.isValid()) {
			return;
		}
		// Sends OnLoadUser with warning, device_bind_state and binds when the load succeeds, or
		// "{}" when it fails.
		IGGAccountManagementGuideline.sharedInstance().loadUser(new IGGAccountManagementGuideline.IGGAccountManagementGuidelineListener() {
			@Override
			public void onComplete(IGGException error, IGGUserProfile userProfile) {
				JSONObject json = new JSONObject();
				try {
					if(error.isNone()){
						// Guest bindings set this state, and a match on the current device wins.
						// Example: a guest key from another device followed by one equal to this
						// device's gaid goes NONE → OTHER → CURRENT. In the reverse order the
						// state stays CURRENT, because only NONE is ever changed to OTHER.
						LoginMgr.DeviceBindState deviceBindState = LoginMgr.DeviceBindState.DBS_NONE;
						// Stays true unless at least one non-guest binding exists, so an account
						// with only guest bindings, or none, is reported with a warning.
						boolean warning = true;
						JSONArray array = new JSONArray();
						for(int i=0;i<userProfile.getBindingProfiles().size();i++){
							IGGUserBindingProfile item = userProfile.getBindingProfiles().get(i);
							if(item.getType().equals(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSDKConstant.IGGLoginType.GUEST))){
								String key = item.getKey();
								IGGSDK.IGGDeviceIdInfo deviceId = IGGSDK.sharedInstance().getDeviceRegisterId();
								// The gaid must equal the key exactly, while the uuid only needs
								// to appear somewhere inside the key.
								if(deviceId.gaid != null && key.equals(deviceId.gaid)){						
									deviceBindState = LoginMgr.DeviceBindState.DBS_CURRENT_DEVICE;
								}else if(deviceId.uuid != null && key.contains(deviceId.uuid)){
									deviceBindState = LoginMgr.DeviceBindState.DBS_CURRENT_DEVICE;
								}
								if(deviceBindState == LoginMgr.DeviceBindState.DBS_NONE){
									deviceBindState = LoginMgr.DeviceBindState.DBS_OTHER_DEVICE;
								}
							}
							else{
								JSONObject object = new JSONObject();
								object.put("type", item.getType());
								object.put("value", item.getDisplayName());
								array.put(object);
								warning = false;
							}
						}
						json.put("warning", warning);
						// Sent as the enum's ordinal, so the order of the DeviceBindState
						// constants is part of the contract with Unity.
						json.put("device_bind_state",deviceBindState.ordinal());
						// Only non-guest bindings are listed, each as a type and display name.
						json.put("binds", array);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG, json.toString());
				Helper.CallUnity("OnLoadUser",json.toString());
			}

		});
	}

	/**
	 * Reads data centre and game ID from the SDK, so it yields a translator for the current region
	 * only after initSDK has set them.
	 */
	public void InitTranslator(String lang){
		String translateLang = GameConfig.ConvertTranslatorLanguage(lang);
		m_translator = new IGGTranslator(IGGSDK.sharedInstance().getDataCenter(), IGGSDK.sharedInstance().getGameId(), null, translateLang);
	}

	/**
	 * Does nothing until a translator exists. The key is echoed in every reply so Unity can match
	 * answers to requests when several are in flight.
	 */
	public void TranslatorText(final String key, String text){
		if(m_translator == null)
			return;
		IGGTranslationSource source = new IGGTranslationSource(text);
		m_translator.translateText(source, new IGGTranslatorListener() {
			@Override
			public void onTranslated(IGGTranslationSet set) {
				// Only NORMAL translation sets produce a reply, and only the first translation in
				// the set is reported.
				if(set.getType() == IGGSDKConstant.IGGTranslationType.NORMAL){
					IGGTranslation translation = set.getByIndex(0);
					JSONObject json = new JSONObject();
					try {
						json.put("ret", true);
						json.put("key", key);
						json.put("source", translation.getSourceText());
						json.put("dest", translation.getText());
						json.put("source_language", translation.getSourceLanguage());
						json.put("dest_language", translation.getLanguage());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Helper.CallUnity("OnTranslateText",json.toString());
				}
			}
			@Override
			public void onFailed(IGGException error, List<IGGTranslationSource>  failedSources) {
				// On failure the reply carries ret false, the key and the first failed source
				// text.
				IGGTranslationSource source = failedSources.get(0);
				JSONObject json = new JSONObject();
				try {
					json.put("ret", false);
					json.put("key", key);
					json.put("source", source.getText());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Helper.CallUnity("OnTranslateText",json.toString());
			}
		});
	}

	/**
	 * Unity receives OnUploadLog with {"ret": success} once the collector finishes.
	 */
	void UploadLog(String attachFile, String summary, String unityVersion){
		String gameVersion = "";
		try {
			// Produces "versionName(versionCode)", for example "1.4(27)". If the package lookup
			// fails it stays "".
			gameVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "(" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		IGGIncident incident = new IGGIncident();
		incident.setGid(IGGSDK.sharedInstance().getGameId());
		incident.setDeviceId(IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId());
		incident.setDeviceMode(Build.MODEL);
		// Without a session the incident is filed with an empty IGG ID.
		incident.setIggId(IGGSession.currentSession == null ? "" : IGGSession.currentSession.getIGGId());
		incident.setDevicePlatform(3);
		incident.setGameVersion(gameVersion);
		incident.setSummary(summary);
		incident.setVcsVersion(unityVersion);
		File file = new File(attachFile);
		incident.setPostFile(file);
		IGGIncidentCollector collector = new IGGIncidentCollector();
		collector.saveIncident(incident, new IGGIncidentCollector.IncidentListener() {
			@Override
			public void onFinished(IGGException error, boolean success, String statusCode, String message) {
				Log.i(TAG, "saveIncident result-success:" + success + ",code:" + statusCode + ",description:" + message);
				JSONObject json = new JSONObject();
				try {
					json.put("ret", success);
				} catch (Exception e) {
					error.printStackTrace();
				}
				Helper.CallUnity("OnUploadLog",json.toString());
			}
		});
	}

	/**
	 * Runs when SDK initialisation completes. It marks the bridge ready, tells Unity through
	 * OnInit, then builds the translator for the current Helper language.
	 */
	private class InitFinish implements IGGSDK.IGGSDKinitFinishListener{
		@Override
		public void finish(){
			m_isInited = true;
			Helper.CallUnity("OnInit","");
			InitTranslator(Helper.GetLanguage());
		}
	}

	/**
	 * Supplies the SDK with fixed placeholder values: character "1"/"name" at level "1", server 1
	 * and no custom info.
	 */
	private class GameDelegate implements IGGGameDelegate {
		@Override
		public IGGCharacter getCharacter() {
			IGGCharacter character=new IGGCharacter();
			character.setCharId("1");
			character.setCharName("name");
			character.setLevel("1");
			return character;
		}

		@Override
		public IGGServerInfo getServerInfo() {
			IGGServerInfo serverInfo=new IGGServerInfo();
			serverInfo.setServerId(1);
			return serverInfo;
		}

		@Override
		public Map<String, String> getCustomInfo() {
			return null;
		}
	}

	public void UnityInit(){
		initSDK();
	}

	public String UnityGetLanguage(){
		return Helper.GetLanguage();
	}

	/**
	 * The language is stored before initSDK runs, because initSDK reads it to pick the game info.
	 */
	public void UnitySetLanguage(String lang){
		Helper.SetLanguage(lang);
		initSDK();
	}

	public boolean UnityIsInited(){
		return m_isInited;
	}

	public String UnityGetGameId(){
		return IGGSDK.sharedInstance().getGameId();
	}

	public void UnityRequestAppConfig(){
		GetAppConfig();
	}

	public void UnityLoadUser(){
		LoadUser();
	}

	public String UnityGetForumURL(){
		return IGGURLBundle.sharedInstance().forumURL();
	}

	public String UnityGetLiveChatURL(){
		return IGGURLBundle.sharedInstance().livechatURL();
	}

	public String UnityGetPaymentLiveChatURL(){
		return IGGURLBundle.sharedInstance().paymentLivechatURL();
	}

	public String UnityGetServiceURL(){
		return IGGURLBundle.sharedInstance().serviceURL();
	}

	public boolean UnityEnableRealNameVerification(){
		return RealNameConfig.sharedInstance().isEnableRealnameVerification();
	}

	public boolean UnityEnableAnitAddication(){
		return RealNameConfig.sharedInstance().isEnableAntiAddiction();
	}

	/**
	 * Maps the real-name state to the integers Unity expects, 0 to 4. Unknown states and any
	 * others map to 0.
	 */
	public int UnityGetRealNameVerificationState(){
		switch (RealNameConfig.sharedInstance().state())
		{
			case IGGRealNameVerificationUnknow:
				return 0;
			case IGGRealNameVerificationUnauthorized:
				return 1;
			case IGGRealNameVerificationSumbitted:
				return 2;
			case IGGRealNameVerificationDenied:
				return 3;
			case IGGRealNameVerificationAuthorized:
				return 4;
			default:
				return 0;
		}
	}

	public boolean UnityIsMinor(){
		return RealNameConfig.sharedInstance().isMinor();
	}

	public void UnityRequestRealNameVerification(boolean forLogin){
		LoginMgr.getInst().RequestRealNameVerification(forLogin);
	}

	public void UnityRealNameVerification(){
		LoginMgr.getInst().RealNameVerification();
	}

	public void UnityRequestAssignedAgreements(){
		LoginMgr.getInst().RequestAssignedAgreements();
	}

	public void UnityRequestAgreementStatus(){
		LoginMgr.getInst().RequestAgreementStatus();
	}

	public void UnityAgreementSign(){
		LoginMgr.getInst().AgreementSign();
	}

	public void UnityRequestProducts(){
		PayMgr.getInst().requestProducts();
	}

	public void UnityBuy(String productsId){
		PayMgr.getInst().buy(productsId);
	}

	/**
	 * Returns false whenever there is no valid session, so it cannot tell "not logged in" apart
	 * from "not bound".
	 */
	boolean UnityHasBind(){
		IGGSession session = IGGSession.currentSession;
		if (session == null || (!session.isValid()))
			return false;
		return session.isHasBind();
	}

	/**
	 * Returns "" rather than null when there is no valid session; UnityGetAccessKey follows the
	 * same rule.
	 */
	public String UnityGetIGGID(){
		IGGSession session = IGGSession.currentSession;
		if (session == null || (!session.isValid()))
			return "";
		return session.getIGGId();
	}

	public String UnityGetAccessKey(){
		IGGSession session = IGGSession.currentSession;
		if (session == null || (!session.isValid()))
			return "";
		return session.getAccesskey();
	}

	/**
	 * Unlike the getters above it does not check isValid. A missing session or a NONE login type
	 * is reported as GUEST.
	 */
	public String UnityGetLoginType(){
		IGGSession session = IGGSession.currentSession;
		IGGSDKConstant.IGGLoginType type = IGGSDKConstant.IGGLoginType.GUEST;
		if (session != null && session.getLoginType() != IGGSDKConstant.IGGLoginType.NONE)
			type = session.getLoginType();
		return IGGSDKConstant.IGGLoginType.getLoginTypeValue(type);
	}

	void UnityLogin(){
		LoginMgr.getInst().Login();
	}

	void UnityCheckThirdParty(String account, boolean isReset){
		LoginMgr.getInst().CheckThirdParty(account, isReset);
	}

	void UnityBindThirdParty(String account){
		LoginMgr.getInst().BindThirdParty(account);
	}

	/**
	 * Unity passes the token first, but LoginMgr.LoginThirdParty takes the account first, so the
	 * two are swapped here.
	 */
	void UnityLoginThirdParty(String token, String account, boolean sessionCheck){
		LoginMgr.getInst().LoginThirdParty(account, token, sessionCheck);
	}

	public void UnityCheckEmailCandidate(String email, int requestType){
		LoginMgr.getInst().CheckEmailCandidate(email, requestType);
	}

	public void UnityRequestEmailVerificationCode(String email, int requestType){
		LoginMgr.getInst().RequestEmailVerificationCode(email, requestType);
	}

	public void UnityBindEmail(String email, String pwd, String vc){
		// Unity passes the password before the code, in the order LoginMgr.BindEmail takes them.
		LoginMgr.getInst().BindEmail(email, pwd, vc);
	}

	public void UnityLoginWithEmail(String email, String vc, String pwd, boolean sessionCheck){
		// The verification code goes before the password, matching the order Unity passes them.
		LoginMgr.getInst().LoginWithEmail(email, vc, pwd, sessionCheck);
	}

	public void UnityEmailModifyPassword(String email, String currentPassword, String newPassword){
		LoginMgr.getInst().EmailModifyPassword(email, currentPassword, newPassword);
	}

	public void UnityEmailResetPassword(String email, String verificationCode, String newPassword){
		LoginMgr.getInst().EmailResetPassword(email, verificationCode, newPassword);
	}

	public void UnityInitTranslator(String lang){
		InitTranslator(lang);
	}

	public void UnityTranslateText(String key, String text){
		TranslatorText(key, text);
	}

	public void UnityUploadLog(String attachFile, String summary, String unityVersion){
		UploadLog(attachFile, summary, unityVersion);
	}

	public void UnityAppsFlyerEvent(String eventName, String value){
		Helper.AppsFlyerEvent(eventName, value);
	}

	public void UnityFacebookEvent(String eventName, String value){
		FacebookLogger.sharedInstance().FacebookEvent(eventName, value);
	}

	public void UnityFirebaseEvent(String eventName, String value){
		Helper.FirebaseEvent(eventName, value);
	}

	public void UnityLogPurchased(String productsId, float n){
		FacebookLogger.sharedInstance().FacebookEventPurchased(productsId, n);
	}

	public void UnityLogSpendVirtualCurrency(float n){
		// Spending is logged to both Firebase and Facebook, while earning (below) goes only to
		// Firebase.
		Helper.FirebaseSpendVirtualCurrency(n);
		FacebookLogger.sharedInstance().FacebookSpendCreditsEvent(n);
	}

	public void UnityLogEarnVirtualCurrency(float n){
		Helper.FirebaseEarnVirtualCurrency(n);
	}

	/**
	 * These phone-number entry points accept calls from Unity but do nothing, so Unity gets no
	 * callback from them.
	 */
	public void UnityBindPhoneNumber(String phoneNumber, String verificationCode){}

	public void UnityIdentifyingOldNumberForRebinding(String verificationCode){}

	public void UnityLoginWithPhoneNumber(String phoneNumber, String verificationCode){}

	public void UnityRequestPhoneNumberVerificationCode(String phoneNumber, boolean bindRequest){}

	public void UnityRequestPhoneNumberVerificationCodeForScenario(){}

	public void UnityEnterWegames(){
		LoginMgr.getInst().EnterWegames();
	}

	/**
	 * Returns the country of the first system locale, which can be "" when that locale has no
	 * country. "EN" is used only when the locale list is empty.
	 */
	public String UnityGetCountry(){
		LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
		if(locales.size() == 0)
			return "EN";
		Locale locale = locales.get(0);
		return locale.getCountry();
	}

	public boolean UnityIsSupportCG(){
		// True on API 21 (Lollipop) and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public void UnityOpenWeb(final String url){
		// Creating the web view is posted to the UI thread, where Android requires view work to
		// happen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomWebView web = new CustomWebView(CustomMainActivity.this);
				web.load(url);
			}
		});
	}
}
