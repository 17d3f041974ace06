// Stand-in for the game SDK's email authentication: codes are mailed to the log (the mailbox),
// accounts are kept by the stand-in service (StandInService). A password reset ends the account's
// sessions. Results come back on the main looper.
package com.syvitia.sdk.account.emailauthentication;

import android.app.Activity;
import android.util.Patterns;

import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGGAccountEmailAuthentication {
    private static final int COUNTDOWN = 60;

    public enum IGGCandidateState {
        AVALIABLE, AVALIABLE_BOUND_IN_OTHER_GAME, UNAVAIABLE
    }

    public interface IGGCandidateCheckListener {
        void onComplete(IGGException exception, IGGCandidateState state, String otherIGGId);
    }

    public IGGAccountEmailAuthentication(Activity activity) {
    }

    /**
     * Free when no IGG id has the address; bound in another game when another game's account
     * uses it; unavailable, with the owner's IGG id, when an account here has it.
     */
    public void checkCandidate(String email, final IGGCandidateCheckListener listener) {
        IGGException error = IGGException.none();
        IGGCandidateState state = null;
        String owner = "";
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            error = IGGException.error(StandInService.BAD_EMAIL, "bad email address");
        } else {
            String id = StandInService.findBound(StandInService.db(), "email", email);
            JSONArray others = StandInService.data().optJSONArray("other_game_emails");
            if (id != null) {
                state = IGGCandidateState.UNAVAIABLE;
                owner = id;
            } else if (others.toString().contains("\"" + email + "\"")) {
                state = IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME;
            } else {
                state = IGGCandidateState.AVALIABLE;
            }
        }
        final IGGException result = error;
        final IGGCandidateState candidateState = state;
        final String otherIGGId = owner;
        StandInService.post(() -> listener.onComplete(result, candidateState, otherIGGId));
    }

    /**
     * For an address that no other account has.
     */
    public void sendVerificationCodeForBinding(String email, IGGEmailVerficationCodeSenderListener listener) {
        JSONObject db = StandInService.db();
        String owner = StandInService.findBound(db, "email", email);
        IGGSession session = IGGSession.currentSession;
        boolean own = session != null && session.getIGGId().equals(owner);
        send(db, email, "binding", owner == null || own ? null : StandInService.EMAIL_IN_USE, listener);
    }

    /**
     * For creating an account, or logging in to the one that has the address.
     */
    public void sendVerificationCodeForCreating(String email, IGGEmailVerficationCodeSenderListener listener) {
        send(StandInService.db(), email, "creating or logging in", null, listener);
    }

    public void sendVerificationCodeForReset(String email, IGGEmailVerficationCodeSenderListener listener) {
        JSONObject db = StandInService.db();
        boolean known = StandInService.findBound(db, "email", email) != null;
        send(db, email, "resetting the password", known ? null : StandInService.ACCOUNT_NOT_FOUND, listener);
    }

    private void send(JSONObject db, String email, String purpose, String refusal, final IGGEmailVerficationCodeSenderListener listener) {
        IGGException error = IGGException.none();
        try {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                error = IGGException.error(StandInService.BAD_EMAIL, "bad email address");
            } else if (refusal != null) {
                error = IGGException.error(refusal, "refused for " + email);
            } else {
                StandInService.mailCode(db, email, purpose);
            }
        } catch (Exception e) {
            error = IGGException.error(StandInService.NOT_FOUND, e.toString());
        }
        final IGGException result = error;
        StandInService.post(() -> listener.onSend(result, result.isNone() ? new IGGEmailVerficationCodeSenderResult(COUNTDOWN) : null));
    }

    /**
     * Changes the signed-in account's password; the current one must match.
     */
    public void modifyEmailPassword(String currentPassword, String newPassword, final IGGEmailPasswordModifyListener listener) {
        IGGSession session = IGGSession.currentSession;
        IGGException error = StandInService.checkSession(session, true);
        try {
            if (error.isNone()) {
                JSONObject db = StandInService.db();
                JSONObject account = StandInService.account(db, session.getIGGId());
                if (!account.optJSONObject("binds").has("email")) {
                    error = IGGException.error(StandInService.ACCOUNT_NOT_FOUND, "no email account");
                } else if (!currentPassword.equals(account.optString("password", null))) {
                    error = IGGException.error(StandInService.WRONG_PASSWORD, "wrong password");
                } else if (newPassword.isEmpty()) {
                    error = IGGException.error(StandInService.BAD_PASSWORD, "empty password");
                } else {
                    account.put("password", newPassword);
                    StandInService.save(db);
                    StandInService.log("IGG: password of " + session.getIGGId() + " changed");
                }
            }
        } catch (Exception e) {
            error = IGGException.error(StandInService.NOT_FOUND, e.toString());
        }
        final IGGException result = error;
        StandInService.post(() -> listener.onResult(result));
    }

    /**
     * Sets a new password from a mailed code and ends every session of the account.
     */
    public void resetEmailPassword(String email, String verificationCode, String newPassword, final IGGEmailPasswordResetListener listener) {
        IGGException error = IGGException.none();
        try {
            JSONObject db = StandInService.db();
            String id = StandInService.findBound(db, "email", email);
            if (id == null) {
                error = IGGException.error(StandInService.ACCOUNT_NOT_FOUND, "no account for " + email);
            } else if (newPassword.isEmpty()) {
                error = IGGException.error(StandInService.BAD_PASSWORD, "empty password");
            } else if (!StandInService.useCode(db, email, verificationCode)) {
                error = IGGException.error(StandInService.WRONG_CODE, "wrong verification code");
            } else {
                JSONObject account = StandInService.account(db, id);
                account.put("password", newPassword);
                account.put("key", "");
                StandInService.save(db);
                StandInService.log("IGG: password of " + id + " reset; its sessions have ended");
            }
        } catch (Exception e) {
            error = IGGException.error(StandInService.NOT_FOUND, e.toString());
        }
        final IGGException result = error;
        StandInService.post(() -> listener.onResult(result));
    }
}
