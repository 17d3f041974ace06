/*
 * Checks the account flows of CustomMainActivity from its Unity* entry points to the messages the
 * plug-in sends back. Each test starts from init() or login() in PluginTestCase, calls Unity*
 * methods and runs settle() before reading sentToUnity(), lastJson(), lastArg() or the
 * StandInService records. Screens started for a result are answered with answer().
 * signInElsewhere() makes the current session stale by changing the account's key in the
 * StandInService database.
 */
package com.syvitia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The account jobs, from the Unity* calls to what reaches Unity.
 */
public class AccountTest extends PluginTestCase {

    /** Answers the screen the plug-in last started for a result. */
    private void answer(int resultCode, String key, String value) {
        // The oldest unanswered screen is taken, so back-to-back answer() calls answer screens in
        // the order they were started, as the two-screen sign-ins below need.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // A null key sends no data intent at all, for a screen that returns without extras.
        shadowOf(activity).receiveResult(screen.intent, resultCode, key == null ? null : new Intent().putExtra(key, value));
        settle();
    }

    /** The account's key changes as if it signed in elsewhere: the current session goes stale. */
    private static void signInElsewhere() throws Exception {
        JSONObject db = StandInService.db();
        // The account is found by the current session's id, so a signed-in session must exist.
        // After save, the stored key no longer matches the session's.
        StandInService.account(db, IGGSession.currentSession.getIGGId()).put("key", "elsewhere");
        StandInService.save(db);
    }

    private static String mailedCode(String email) {
        List<String> records = standIns();
        String last = records.get(records.size() - 1);
        assertTrue(last, last.startsWith("Mailbox: verification code ") && last.endsWith(email));
        return last.substring("Mailbox: verification code ".length()).substring(0, 6);
    }

    @Test
    public void autoLoginSignsInTheDeviceGuestAndStartsTheServices() {
        login();
        // Each entry is a method name, a space and an argument, so "OnLoginSuccess " is that call
        // with an empty argument.
        assertTrue(sentToUnity().contains("OnLoginSuccess "));
        // These records show what the login started: push registration for 100000001, three logged
        // events and an initialize call.
        List<String> records = standIns();
        assertTrue(records.contains("Push: registered for 100000001"));
        assertTrue(records.contains("Facebook: logEvent fb_mobile_complete_registration {fb_registration_method=guest}"));
        assertTrue(records.contains("Firebase: logEvent IGG_LAUNCH {}"));
        assertTrue(records.contains("Wegamers: initialize account=100000001"));
        assertTrue(lastArg("OnRequestProducts").contains("\"id\":1001"));
        // A second login on the signed-in device still answers the same id.
        activity.UnityLogin();
        settle();
        assertEquals("100000001", activity.UnityGetIGGID());
    }

    @Test
    public void autoLoginReportsNoNetworkErrorsAndKicks() throws Exception {
        activity.UnityLogin();
        settle();
        // With no init() or login() first, the login fails with error_code 1000.
        assertEquals("1000", lastJson("OnLoginFailed").getString("error_code"));
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the login sends OnNetworkFailed with an empty argument; the saved
        // network info is put back before the next login.
        shadowOf(network).setActiveNetworkInfo(null);
        activity.UnityLogin();
        settle();
        assertEquals("OnNetworkFailed ", sentToUnity().get(sentToUnity().size() - 1));
        shadowOf(network).setActiveNetworkInfo(online);
        login();
        signInElsewhere();
        activity.UnityLogin();
        settle();
        // Once the stored key has changed, logging in again sends OnAccountKick instead of a
        // success.
        assertEquals("OnAccountKick ", sentToUnity().get(sentToUnity().size() - 1));
    }

    @Test
    public void sessionAnswersAndExpiresThroughEitherDelegate() throws Exception {
        init();
        // Before any login, the id and access key are empty strings, and the login type reads
        // guest.
        assertEquals("", activity.UnityGetIGGID());
        assertEquals("", activity.UnityGetAccessKey());
        assertFalse(activity.UnityHasBind());
        assertEquals("guest", activity.UnityGetLoginType());
        activity.UnityLogin();
        settle();
        assertEquals(IGGSession.currentSession.getAccesskey(), activity.UnityGetAccessKey());
        // The access key matches the session's and is 16 characters long.
        assertEquals(16, activity.UnityGetAccessKey().length());
        signInElsewhere();
        // The first call after the session goes stale sends OnSessionExpired with login type guest
        // and clears the id.
        activity.UnityRequestRealNameVerification(true);
        settle();
        assertEquals("guest", lastJson("OnSessionExpired").getString("login_type"));
        assertEquals("", activity.UnityGetIGGID());
        activity.UnityBindEmail("ann@example.com", "pw", "");
        settle();
        // The bind that follows sends a second OnSessionExpired, fails with 1002, and the session
        // stays invalid.
        assertEquals(2, sentToUnity().stream().filter(m -> m.startsWith("OnSessionExpired ")).count());
        assertEquals("1002", lastJson("OnBindFailed").getString("error_code"));
        assertFalse(IGGSession.currentSession.isValid());
    }

    @Test
    public void checkThirdPartyThroughItsSignInScreens() throws Exception {
        login();
        activity.UnityCheckThirdParty("guest", false);
        settle();
        JSONObject guest = lastJson("OnCheckAccountSuccess");
        assertTrue(guest.getBoolean("bound"));
        assertEquals("100000001", guest.getString("iggid"));
        // A token not yet bound reports bound false and, because the second argument is true,
        // switch true.
        activity.UnityCheckThirdParty("facebook", true);
        answer(Activity.RESULT_OK, "token", "fb-ann");
        JSONObject facebook = lastJson("OnCheckAccountSuccess");
        assertEquals("facebook", facebook.getString("login_type"));
        assertEquals("fb-ann", facebook.getString("token"));
        assertFalse(facebook.getBoolean("bound"));
        assertTrue(facebook.getBoolean("switch"));
        activity.UnityBindThirdParty("facebook");
        answer(Activity.RESULT_OK, "token", "fb-ann");
        // After the bind, the same token checks as bound.
        activity.UnityCheckThirdParty("facebook", false);
        answer(Activity.RESULT_OK, "token", "fb-ann");
        assertTrue(lastJson("OnCheckAccountSuccess").getBoolean("bound"));
        activity.UnityCheckThirdParty("googleplus", false);
        // This type needs two screens: the first returns authAccount, the second returns no
        // extras.
        answer(Activity.RESULT_OK, "authAccount", "ann.check@gmail.com");
        answer(Activity.RESULT_OK, null, null);
        assertEquals("googleplus", lastJson("OnCheckAccountSuccess").getString("login_type"));
        assertTrue(lastJson("OnCheckAccountSuccess").getString("token").startsWith("ya29."));
        activity.UnityCheckThirdParty("facebook", false);
        answer(Activity.RESULT_CANCELED, null, null);
        activity.UnityCheckThirdParty("googleplus", false);
        answer(Activity.RESULT_CANCELED, null, null);
        // Each cancelled sign-in screen sends OnLoginCancel with an empty argument, two in all.
        assertEquals(2, sentToUnity().stream().filter(m -> m.equals("OnLoginCancel ")).count());
    }

    @Test
    public void bindThirdPartySucceedsFailsOrFindsAnotherIGGId() throws Exception {
        login();
        activity.UnityBindThirdParty("facebook");
        answer(Activity.RESULT_OK, "token", "fb-bea");
        assertEquals("facebook", lastJson("OnBindSuccess").getString("login_type"));
        assertTrue(activity.UnityHasBind());
        activity.UnityBindThirdParty("facebook");
        // A different token for a type already bound to this account fails with 2007.
        answer(Activity.RESULT_OK, "token", "fb-other");
        assertEquals("2007", lastJson("OnBindFailed").getString("error_code"));
        // The call switches to a fresh guest account. Binding the token already bound to 100000001
        // then reports that id through OnHasBindOtherIGGID instead of binding.
        activity.UnityLoginThirdParty("", "guest", false);
        settle();
        activity.UnityBindThirdParty("facebook");
        answer(Activity.RESULT_OK, "token", "fb-bea");
        assertEquals("100000001", lastJson("OnHasBindOtherIGGID").getString("other_iggid"));
        activity.UnityBindThirdParty("googleplus");
        answer(Activity.RESULT_OK, "authAccount", "bea.bind@gmail.com");
        answer(Activity.RESULT_OK, null, null);
        assertEquals("googleplus", lastJson("OnBindSuccess").getString("login_type"));
    }

    @Test
    public void loginThirdPartyCreatesOrLogsInByTheBoundFlag() throws Exception {
        init();
        activity.UnityLoginThirdParty("", "guest", false);
        settle();
        // false creates an account and true logs into an existing one, so the second call signs
        // back into the guest 100000001.
        activity.UnityLoginThirdParty("", "guest", true);
        settle();
        assertEquals("100000001", activity.UnityGetIGGID());
        activity.UnityLoginThirdParty("vk-token", "vk", false);
        settle();
        assertEquals("vk", activity.UnityGetLoginType());
        assertEquals("100000002", activity.UnityGetIGGID());
        // Creating again with the same token fails with 2004, and logging in with a token never
        // created fails with 2001.
        activity.UnityLoginThirdParty("vk-token", "vk", false);
        settle();
        assertEquals("2004", lastJson("OnLoginFailed").getString("error_code"));
        activity.UnityLoginThirdParty("fb-cid", "facebook", true);
        settle();
        assertEquals("2001", lastJson("OnLoginFailed").getString("error_code"));
        activity.UnityLoginThirdParty("vk-token", "vk", true);
        settle();
        assertEquals("100000002", activity.UnityGetIGGID());
        // The four successes are the guest create, the guest login, the token create and the token
        // login.
        assertEquals(4, sentToUnity().stream().filter(m -> m.equals("OnLoginSuccess ")).count());
    }

    @Test
    public void emailAccountFromCandidateToPasswordReset() throws Exception {
        init();
        activity.UnityCheckEmailCandidate("dan@example.com", 1);
        settle();
        // An address bound to no id is reported through OnEmailNotBindAnyIGGID, and the othergame
        // domain through OnHasBindOtherGame.
        assertEquals("dan@example.com", lastJson("OnEmailNotBindAnyIGGID").getString("email"));
        activity.UnityCheckEmailCandidate("player@othergame.example.com", 1);
        settle();
        assertEquals("email", lastJson("OnHasBindOtherGame").getString("login_type"));
        activity.UnityRequestEmailVerificationCode("dan@example.com", 1);
        settle();
        assertEquals(60, lastJson("OnRequestEmailVerificationCode").getInt("countdown"));
        // A use type 1 code signs in and creates an email account with password "first".
        activity.UnityLoginWithEmail("dan@example.com", mailedCode("dan@example.com"), "first", false);
        settle();
        assertEquals("email", activity.UnityGetLoginType());
        activity.UnityCheckEmailCandidate("dan@example.com", 1);
        settle();
        assertEquals(activity.UnityGetIGGID(), lastJson("OnHasBindOtherIGGID").getString("other_iggid"));
        // A wrong old password fails with 2002, while the right one changes it to "second".
        activity.UnityEmailModifyPassword("dan@example.com", "wrong", "second");
        settle();
        assertEquals("2002", lastJson("OnEmailModifyPassword").getString("error_code"));
        activity.UnityEmailModifyPassword("dan@example.com", "first", "second");
        settle();
        assertTrue(lastJson("OnEmailModifyPassword").getBoolean("ret"));
        activity.UnityRequestEmailVerificationCode("dan@example.com", 1);
        settle();
        // Logging in again with a fresh code and true sends the second OnLoginSuccess, with an
        // empty password.
        activity.UnityLoginWithEmail("dan@example.com", mailedCode("dan@example.com"), "", true);
        settle();
        assertEquals(2, sentToUnity().stream().filter(m -> m.equals("OnLoginSuccess ")).count());
        activity.UnityRequestEmailVerificationCode("dan@example.com", 2);
        settle();
        // A code other than the mailed one fails with 2003. The mailed use type 2 code resets the
        // password and leaves the session invalid.
        activity.UnityEmailResetPassword("dan@example.com", "000000", "third");
        settle();
        assertEquals("2003", lastJson("OnEmailResetPassword").getString("error_code"));
        activity.UnityEmailResetPassword("dan@example.com", mailedCode("dan@example.com"), "third");
        settle();
        assertTrue(lastJson("OnEmailResetPassword").getBoolean("ret"));
        assertFalse(IGGSession.currentSession.isValid());
    }

    @Test
    public void emailCodesFollowTheUseTypeAndBindWithOrWithoutACode() throws Exception {
        login();
        activity.UnityRequestEmailVerificationCode("eve@example.com", 2);
        settle();
        JSONObject reset = lastJson("OnRequestEmailVerificationCode");
        // A use type 2 code for an address that is not yet bound fails with 2001, and the answer
        // echoes the use type.
        assertEquals("2001", reset.getString("error_code"));
        assertEquals(2, reset.getInt("use_type"));
        // An empty code binds the address directly.
        activity.UnityBindEmail("eve@example.com", "pw", "");
        settle();
        assertEquals("email", lastJson("OnBindSuccess").getString("login_type"));
        activity.UnityRequestEmailVerificationCode("eve@example.com", 2);
        settle();
        assertTrue(lastJson("OnRequestEmailVerificationCode").getBoolean("ret"));
        activity.UnityLoginThirdParty("", "guest", false);
        settle();
        // On a fresh guest account, a use type 0 code for an address bound to another id fails
        // with 2005.
        activity.UnityRequestEmailVerificationCode("eve@example.com", 0);
        settle();
        assertEquals("2005", lastJson("OnRequestEmailVerificationCode").getString("error_code"));
        activity.UnityRequestEmailVerificationCode("fay@example.com", 0);
        settle();
        // A wrong code fails with 2003, and the mailed code binds, making two bind successes in
        // all.
        activity.UnityBindEmail("fay@example.com", "pw", "123");
        settle();
        assertEquals("2003", lastJson("OnBindFailed").getString("error_code"));
        activity.UnityBindEmail("fay@example.com", "pw", mailedCode("fay@example.com"));
        settle();
        assertEquals(2, sentToUnity().stream().filter(m -> m.startsWith("OnBindSuccess ")).count());
    }

    @Test
    public void loadUserReportsTheDeviceBindStateAndWarning() throws Exception {
        login();
        activity.UnityLoadUser();
        settle();
        JSONObject guestOnly = lastJson("OnLoadUser");
        // An account holding only a guest binding reports a warning and the current-device state.
        assertTrue(guestOnly.getBoolean("warning"));
        assertEquals(LoginMgr.DeviceBindState.DBS_CURRENT_DEVICE.ordinal(), guestOnly.getInt("device_bind_state"));
        activity.UnityLoginThirdParty("tw-gus", "twitter", false);
        settle();
        activity.UnityLoadUser();
        settle();
        // An account with no guest binding reports no warning, the none state and its one
        // binding's type.
        JSONObject noGuest = lastJson("OnLoadUser");
        assertFalse(noGuest.getBoolean("warning"));
        assertEquals(LoginMgr.DeviceBindState.DBS_NONE.ordinal(), noGuest.getInt("device_bind_state"));
        assertEquals("twitter", noGuest.getJSONArray("binds").getJSONObject(0).getString("type"));
        activity.UnityLoginThirdParty("", "guest", true);
        settle();
        // Giving the SDK another device id makes the same guest account report the other-device
        // state.
        IGGSDK.sharedInstance().setDeviceRegisterId(IGGSDK.IGGDeviceIdInfo.fromJson("{\"uuid\":\"another-device\"}"));
        activity.UnityLoadUser();
        settle();
        assertEquals(LoginMgr.DeviceBindState.DBS_OTHER_DEVICE.ordinal(), lastJson("OnLoadUser").getInt("device_bind_state"));
    }

    @Test
    public void loginFinishedWithoutAValidSessionFailsOrSendsNothing() {
        init();
        int before = sentToUnity().size();
        // A session that is not valid makes OnLoginFinished send nothing, so the message count is
        // unchanged.
        LoginMgr.getInst().OnLoginFinished(IGGException.none(), new IGGSession("1", "stale", IGGSDKConstant.IGGLoginType.GUEST));
        assertEquals(before, sentToUnity().size());
        // A null session sends OnLoginFailed with an empty error_code. lastArg returns null
        // because no OnLoginSuccess was ever sent.
        LoginMgr.getInst().OnLoginFinished(IGGException.none(), null);
        assertEquals("OnLoginFailed {\"error_code\":\"\"}", sentToUnity().get(before));
        assertNull(lastArg("OnLoginSuccess"));
    }
}
