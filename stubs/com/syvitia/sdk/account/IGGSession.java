// Stand-in for the game SDK's session: valid while its access key is its account's current one.
// Binding calls go to the stand-in service (StandInService).
package com.syvitia.sdk.account;

import android.util.Patterns;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

import java.util.Iterator;

import org.json.JSONObject;

public class IGGSession {
    public static IGGSession currentSession;

    private final String iggId;
    private String accessKey;
    private final IGGSDKConstant.IGGLoginType loginType;

    public interface IGGBindEmailListener {
        void onBind(IGGException exception, boolean isSuccess, String existAccount);
    }

    public interface IGGBindThirdPartyAccountListener {
        void onComplete(IGGException exception, String iggId, IGGUserBindingProfile profile);
    }

    public IGGSession(String iggId, String accessKey, IGGSDKConstant.IGGLoginType loginType) {
        this.iggId = iggId;
        this.accessKey = accessKey;
        this.loginType = loginType;
    }

    /**
     * Never null: without a kept session this is an empty one, which is not valid.
     */
    public static IGGSession restoreAsCurrent() {
        currentSession = StandInService.loadSession();
        return currentSession;
    }

    public static void invalidateCurrentSession() {
        StandInService.saveSession(null);
        currentSession = new IGGSession("", "", IGGSDKConstant.IGGLoginType.NONE);
    }

    public boolean isValid() {
        return StandInService.isCurrentKey(iggId, accessKey);
    }

    public void setAccesskey(String accessKey) {
        this.accessKey = accessKey;
        if (this == currentSession) {
            StandInService.saveSession(this);
        }
    }

    public String getIGGId() {
        return iggId;
    }

    public String getAccesskey() {
        return accessKey;
    }

    public IGGSDKConstant.IGGLoginType getLoginType() {
        return loginType;
    }

    /**
     * True when the account has a binding other than its guest one.
     */
    public boolean isHasBind() {
        JSONObject account = StandInService.account(StandInService.db(), iggId);
        if (account == null) {
            return false;
        }
        Iterator<String> types = account.optJSONObject("binds").keys();
        while (types.hasNext()) {
            if (!"guest".equals(types.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the address with a password only, without a verification code.
     */
    public void bindToEmail(String email, String password, IGGBindEmailListener listener) {
        bindToEmail(email, password, null, listener);
    }

    public void bindToEmail(String email, String password, String verificationCode, final IGGBindEmailListener listener) {
        IGGException error = StandInService.checkSession(this, true);
        String existAccount = "";
        try {
            JSONObject db = StandInService.db();
            String owner = StandInService.findBound(db, "email", email);
            JSONObject account = StandInService.account(db, iggId);
            if (error.isNone()) {
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    error = IGGException.error(StandInService.BAD_EMAIL, "bad email address");
                } else if (owner != null && !owner.equals(iggId)) {
                    existAccount = owner;
                    error = IGGException.error(StandInService.EMAIL_IN_USE, "email bound to another account");
                } else if (account.optJSONObject("binds").has("email") && owner == null) {
                    error = IGGException.error(StandInService.TYPE_ALREADY_BOUND, "account has another email");
                } else if (password == null || password.isEmpty()) {
                    error = IGGException.error(StandInService.BAD_PASSWORD, "empty password");
                } else if (verificationCode != null && !StandInService.useCode(db, email, verificationCode)) {
                    error = IGGException.error(StandInService.WRONG_CODE, "wrong verification code");
                } else {
                    account.getJSONObject("binds").put("email", email);
                    account.put("password", password);
                    StandInService.save(db);
                    StandInService.log("IGG: account " + iggId + " bound to email " + email);
                }
            }
        } catch (Exception e) {
            error = IGGException.error(StandInService.NOT_FOUND, e.toString());
        }
        final IGGException result = error;
        final String exist = existAccount;
        StandInService.post(() -> listener.onBind(result, result.isNone(), exist));
    }

    /**
     * A third-party account bound to another IGG id fails with that id; one platform binds once.
     */
    public void bindToThirdPartyAccount(IGGThirdPartyAuthorizationProfile profile, final IGGBindThirdPartyAccountListener listener) {
        IGGException error = StandInService.checkSession(this, true);
        String otherId = "";
        IGGUserBindingProfile binding = null;
        String type = profile.getPlatform();
        String token = profile.getToken();
        try {
            JSONObject db = StandInService.db();
            if (error.isNone()) {
                boolean blank = token.trim().isEmpty();
                String owner = blank ? null : StandInService.findBound(db, type, token);
                JSONObject binds = StandInService.account(db, iggId).getJSONObject("binds");
                if (blank) {
                    error = IGGException.error(StandInService.INVALID_TOKEN, "invalid token");
                } else if (owner != null && !owner.equals(iggId)) {
                    otherId = owner;
                    error = IGGException.error(StandInService.BOUND_TO_OTHER, "bound to another IGG id");
                } else if (owner == null && binds.has(type)) {
                    error = IGGException.error(StandInService.TYPE_ALREADY_BOUND, "account has another " + type);
                } else {
                    binds.put(type, token);
                    StandInService.save(db);
                    binding = new IGGUserBindingProfile(type, token);
                    StandInService.log("IGG: account " + iggId + " bound to " + type);
                }
            }
        } catch (Exception e) {
            error = IGGException.error(StandInService.NOT_FOUND, e.toString());
        }
        final IGGException result = error;
        final String id = result.isNone() ? iggId : otherId;
        final IGGUserBindingProfile bound = binding;
        StandInService.post(() -> listener.onComplete(result, id, bound));
    }
}
