// Stand-in for the game SDK's login: accounts and sessions are kept by the stand-in service
// (StandInService); results come back on the main looper.
package com.syvitia.sdk.account;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.error.IGGException;

import org.json.JSONObject;

public class IGGLogin {
    private static final IGGLogin instance = new IGGLogin();

    public interface IGGCheckAccountBindStateListener {
        void onComplete(IGGException exception, String otherIGGId, boolean otherGameHasBind, boolean isBound);
    }

    /**
     * One step of a login: returns the IGG id to sign in to, or throws an IGGException.
     */
    interface Step {
        String account(JSONObject db) throws Exception;
    }

    public static IGGLogin sharedInstance() {
        return instance;
    }

    public void setLoginDelegate(IGGLoginDelegate delegate) {
        StandInService.loginDelegate = delegate;
    }

    /**
     * Auto login: the kept session when it is current; a kept session whose key was replaced is
     * kicked (underlying code 911); without one, the device's guest account, made when missing.
     */
    public void start(IGGLoginListener listener) {
        if (StandInService.context() == null) {
            finish(listener, IGGException.error(StandInService.NOT_INITIALIZED, "SDK not initialised"), null);
            return;
        }
        final IGGSession kept = IGGSession.currentSession != null ? IGGSession.currentSession : IGGSession.restoreAsCurrent();
        if (kept.isValid()) {
            finish(listener, IGGException.none(), kept);
            return;
        }
        if (!kept.getIGGId().isEmpty() && !kept.getAccesskey().isEmpty()) {
            finish(listener, IGGException.error(StandInService.SESSION_EXPIRED, StandInService.KICKED, "signed in elsewhere"), null);
            return;
        }
        signIn(listener, IGGSDKConstant.IGGLoginType.GUEST, db -> {
            String device = device();
            String id = StandInService.findBound(db, "guest", device);
            return id != null ? id : StandInService.createAccount(db, "guest", device);
        });
    }

    public void loginWithEmail(final String email, final String verificationCode, IGGLoginListener listener) {
        signIn(listener, IGGSDKConstant.IGGLoginType.Email, db -> {
            String id = StandInService.findBound(db, "email", email);
            if (id == null) {
                throw IGGException.error(StandInService.ACCOUNT_NOT_FOUND, "no account for " + email);
            }
            checkCode(db, email, verificationCode);
            return id;
        });
    }

    public void createAndLoginWithEmail(String email, String verificationCode, IGGLoginListener listener) {
        createAndLoginWithNewEmail(email, verificationCode, "", listener);
    }

    /**
     * Creates the email account from a mailed code, with the password when one is given.
     */
    public void createAndLoginWithNewEmail(final String email, final String verificationCode, final String password, IGGLoginListener listener) {
        signIn(listener, IGGSDKConstant.IGGLoginType.Email, db -> {
            if (StandInService.findBound(db, "email", email) != null) {
                throw IGGException.error(StandInService.EMAIL_IN_USE, email + " has an account");
            }
            checkCode(db, email, verificationCode);
            String id = StandInService.createAccount(db, "email", email);
            if (!password.isEmpty()) {
                StandInService.account(db, id).put("password", password);
            }
            return id;
        });
    }

    /**
     * The service holds this game's accounts only, so no other game has a binding.
     */
    public void checkThirdPartyAccountHasBind(IGGThirdPartyAuthorizationProfile profile, final IGGCheckAccountBindStateListener listener) {
        try {
            checkToken(profile);
        } catch (final IGGException error) {
            StandInService.post(() -> listener.onComplete(error, "", false, false));
            return;
        }
        final String id = StandInService.findBound(StandInService.db(), profile.getPlatform(), profile.getToken());
        StandInService.post(() -> listener.onComplete(IGGException.none(), id == null ? "" : id, false, id != null));
    }

    public void createAndLoginWithThirdPartyAuthorization(final IGGThirdPartyAuthorizationProfile profile, IGGLoginListener listener) {
        signIn(listener, IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(profile.getPlatform()), db -> {
            checkToken(profile);
            if (StandInService.findBound(db, profile.getPlatform(), profile.getToken()) != null) {
                throw IGGException.error(StandInService.BOUND_TO_OTHER, "bound to another IGG id");
            }
            return StandInService.createAccount(db, profile.getPlatform(), profile.getToken());
        });
    }

    public void loginWithThirdPartyAccount(final IGGThirdPartyAuthorizationProfile profile, IGGLoginListener listener) {
        signIn(listener, IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(profile.getPlatform()), db -> {
            checkToken(profile);
            String id = StandInService.findBound(db, profile.getPlatform(), profile.getToken());
            if (id == null) {
                throw IGGException.error(StandInService.ACCOUNT_NOT_FOUND, "no account for this " + profile.getPlatform());
            }
            return id;
        });
    }

    static String device() throws IGGException {
        String device = StandInService.deviceId();
        if (device == null || device.isEmpty()) {
            throw IGGException.error(StandInService.NOT_INITIALIZED, "SDK not initialised");
        }
        return device;
    }

    private static void checkToken(IGGThirdPartyAuthorizationProfile profile) throws IGGException {
        if (profile.getToken().trim().isEmpty()) {
            throw IGGException.error(StandInService.INVALID_TOKEN, "invalid token");
        }
    }

    private static void checkCode(JSONObject db, String email, String code) throws IGGException {
        if (!StandInService.useCode(db, email, code)) {
            throw IGGException.error(StandInService.WRONG_CODE, "wrong verification code");
        }
    }

    /**
     * Runs the step, signs in to the account it names and reports the new session.
     */
    static void signIn(IGGLoginListener listener, IGGSDKConstant.IGGLoginType type, Step step) {
        try {
            if (StandInService.context() == null) {
                throw IGGException.error(StandInService.NOT_INITIALIZED, "SDK not initialised");
            }
            JSONObject db = StandInService.db();
            String id = step.account(db);
            IGGSession session = StandInService.signIn(db, id, type);
            StandInService.log("IGG: " + id + " logged in as " + IGGSDKConstant.IGGLoginType.getLoginTypeValue(type));
            finish(listener, IGGException.none(), session);
        } catch (IGGException e) {
            finish(listener, e, null);
        } catch (Exception e) {
            finish(listener, IGGException.error(StandInService.NOT_FOUND, e.toString()), null);
        }
    }

    private static void finish(final IGGLoginListener listener, final IGGException exception, final IGGSession session) {
        StandInService.post(() -> listener.onLoginFinished(exception, session));
    }
}
