/*
 * Drives real-name verification, anti-addiction limits and agreement signing through the
 * activity's Unity calls. After each call, settle() lets the work finish before the test reads
 * what was sent to Unity with lastArg or lastJson. RealNameConfig parsing is checked apart from
 * the activity on fresh instances built by load. The verification panel is filled and submitted
 * through submit, which finds its fields by child position. verificationStateNumbers pins the
 * state-to-number mapping that the other tests' assertions rely on.
 */
package com.syvitia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvitia.game.util.RealNameConfig;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ComplianceTest extends PluginTestCase {

    @Test
    public void appConfigAnswersTheComplianceQueries() throws Exception {
        // Before init there is no app config, so real-name verification reports off.
        assertFalse(activity.UnityEnableRealNameVerification());
        init();
        activity.UnityRequestAppConfig();
        settle();
        // The config returned after init has realname set to 1 under Compliance, which turns both
        // queries below on.
        assertEquals(1, lastJson("OnAppConfig").getJSONObject("Compliance").getInt("realname"));
        assertTrue(activity.UnityEnableRealNameVerification());
        assertTrue(activity.UnityEnableAnitAddication());
    }

    @Test
    public void initFromAppConfigKeepsDefaultsForWhatIsMissing() {
        // With no Compliance object, both flags stay false and the limit stays 0.
        RealNameConfig config = load("{\"Other\":{}}");
        assertFalse(config.isEnableRealnameVerification());
        assertEquals(0f, config.amountOfLimit(), 0f);
        // A top-level purchaseLimit gives the general limit. Anti-addiction stays off because
        // there is no minors object.
        config = load("{\"Compliance\":{\"realname\":1,\"purchaseLimit\":400}}");
        assertTrue(config.isEnableRealnameVerification());
        assertEquals(400f, config.amountOfLimit(), 0f);
        assertFalse(config.isEnableAntiAddiction());
        // The minors object turns anti-addiction on. Both limits stay 0 because neither
        // purchaseLimit is present.
        config = load("{\"Compliance\":{\"realname\":1,\"minors\":{\"antiAddiction\":1}}}");
        assertTrue(config.isEnableRealnameVerification());
        assertEquals(0f, config.amountOfLimit(), 0f);
        assertTrue(config.isEnableAntiAddiction());
        assertEquals(0f, config.amountOfLimitMinor(), 0f);
        // A value of 2 reads as off for both flags, so they are not plain nonzero checks. The
        // minors purchaseLimit gives the minor limit of 50.
        config = load("{\"Compliance\":{\"realname\":2,\"minors\":{\"antiAddiction\":2,\"purchaseLimit\":50}}}");
        assertFalse(config.isEnableRealnameVerification());
        assertFalse(config.isEnableAntiAddiction());
        assertEquals(50f, config.amountOfLimitMinor(), 0f);
    }

    /**
     * A new RealNameConfig keeps this parsing away from sharedInstance(), which the activity
     * reads.
     */
    private static RealNameConfig load(String raw) {
        RealNameConfig config = new RealNameConfig();
        config.initFromAppConfig(new IGGAppConfig(raw));
        return config;
    }

    @Test
    public void requestRealNameVerificationAnswersAndKeepsTheState() throws Exception {
        init();
        // Before login the answer is ret false, and for_login echoes the argument that was passed.
        activity.UnityRequestRealNameVerification(true);
        settle();
        assertEquals("{\"ret\":false,\"for_login\":true}", lastArg("OnRequestRealNameVerification"));
        activity.UnityLogin();
        activity.UnityRequestRealNameVerification(false);
        settle();
        assertEquals("{\"ret\":true,\"for_login\":false}", lastArg("OnRequestRealNameVerification"));
        // The number 1 maps from the Unauthorized state, as verificationStateNumbers shows.
        assertEquals(1, activity.UnityGetRealNameVerificationState());
        assertFalse(activity.UnityIsMinor());
    }

    @Test
    public void panelVerifiesAMinorWhosePurchasesAreLimited() throws Exception {
        login();
        activity.UnityRealNameVerification();
        // Opening the panel sends nothing until the form is submitted.
        assertNull(lastArg("OnRequestRealNameVerification"));
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -10);
        // The ID carries a birth date exactly ten years back, which makes the holder a minor.
        submit("Li Lei", "110101" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "1234");
        assertEquals("{\"ret\":true,\"for_login\":false}", lastArg("OnRequestRealNameVerification"));
        // The number 4 maps from the Authorized state.
        assertEquals(4, activity.UnityGetRealNameVerificationState());
        assertTrue(activity.UnityIsMinor());
        activity.UnityBuy("1001");
        settle();
        // The minor's purchase fails with error code 4 in OnBuyError.
        assertEquals(4, lastJson("OnBuyError").getInt("error_code"));
        activity.UnityRealNameVerification();
        // A different ID gives state 3, which maps from Denied, and the user is no longer a minor.
        submit("Li Lei", "110101199013451234");
        assertEquals(3, activity.UnityGetRealNameVerificationState());
        assertFalse(activity.UnityIsMinor());
    }

    private void submit(String name, String id) {
        Dialog panel = ShadowDialog.getLatestDialog();
        // The first child of the content view is the form. Children 1 and 2 are the name and ID
        // fields, and child 3 is the submit button, so reordering the panel breaks this helper.
        LinearLayout form = (LinearLayout) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(name);
        ((EditText) form.getChildAt(2)).setText(id);
        form.getChildAt(3).performClick();
        // Submission finishes off the main path, so settle() runs before callers read the result.
        settle();
    }

    @Test
    public void verificationStateNumbers() {
        // The numbers are matched to the states by index, from Unknow as 0 through Authorized as
        // 4.
        int[] numbers = {0, 1, 2, 3, 4};
        IGGRealNameVerificationState[] states = {
                IGGRealNameVerificationState.IGGRealNameVerificationUnknow,
                IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized,
                IGGRealNameVerificationState.IGGRealNameVerificationSumbitted,
                IGGRealNameVerificationState.IGGRealNameVerificationDenied,
                IGGRealNameVerificationState.IGGRealNameVerificationAuthorized};
        for (int i = 0; i < states.length; i++) {
            // Setting the result directly on the shared config skips login and the panel. Only the
            // state decides the number.
            RealNameConfig.sharedInstance().initRealVerificationResult(new IGGRealNameVerificationResult(states[i], false));
            assertEquals(numbers[i], activity.UnityGetRealNameVerificationState());
        }
    }

    @Test
    public void agreementsAreListedSignedAndThenDone() throws Exception {
        init();
        activity.UnityRequestAssignedAgreements();
        settle();
        JSONObject assigned = lastJson("OnRequestAssignedAgreements").getJSONArray("list").getJSONObject(0);
        // All fields are joined into one string so that any mismatch shows them all at once.
        assertEquals("11 1 Terms of Service 3 https://support.example.com/terms", assigned.getString("id") + " " + assigned.getInt("type")
                + " " + assigned.getString("name") + " " + assigned.getString("version") + " " + assigned.getString("url"));
        activity.UnityRequestAgreementStatus();
        settle();
        JSONObject status = lastJson("OnRequestAgreementStatus");
        assertEquals("Agreements updated", status.getString("title"));
        assertEquals("Accept", status.getString("button"));
        assertEquals("Privacy Policy", status.getJSONArray("list").getJSONObject(0).getString("name"));
        // The status lists two agreements, and Privacy Policy comes first.
        assertEquals(2, status.getJSONArray("list").length());
        activity.UnityAgreementSign();
        settle();
        assertEquals("{\"ret\":true}", lastArg("OnAgreementSign"));
        activity.UnityRequestAgreementStatus();
        settle();
        // After signing, the status answers ret false in place of the list, because nothing is
        // left to accept.
        assertEquals("{\"ret\":false}", lastArg("OnRequestAgreementStatus"));
    }
}
