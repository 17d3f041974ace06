// Stand-in for the game SDK's real-name verification: the signed-in account's state, kept by the
// stand-in service (StandInService). The panel takes a name and an 18-character ID number; a
// number with a real birth date (characters 7 to 14, yyyyMMdd) is authorized, under 18 years a
// minor, anything else denied. Results come back on the main looper.
package com.syvitia.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class IGGRealNameVerification {

    public void requestState(final IGGVerificationStateListener listener) {
        IGGSession session = IGGSession.currentSession;
        final IGGException error = StandInService.checkSession(session, false);
        IGGRealNameVerificationResult result = null;
        if (error.isNone()) {
            JSONObject stored = StandInService.account(StandInService.db(), session.getIGGId()).optJSONObject("realname");
            result = stored == null
                    ? new IGGRealNameVerificationResult(IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized, false)
                    : new IGGRealNameVerificationResult(IGGRealNameVerificationState.valueOf(stored.optString("state")), stored.optBoolean("minor"));
        }
        final IGGRealNameVerificationResult state = result;
        StandInService.post(() -> listener.onResult(error, state));
    }

    /**
     * A dialog with the name, the ID number and Submit; closing it in any way calls onClose.
     */
    public void showPanel(Activity activity, final IGGVerificationPanelListener listener) {
        final Dialog panel = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("Real-name verification");
        final EditText name = new EditText(activity);
        name.setHint("Name");
        final EditText idNumber = new EditText(activity);
        idNumber.setHint("ID number");
        Button submit = new Button(activity);
        submit.setText("Submit");
        submit.setOnClickListener(v -> {
            submit(name.getText().toString().trim(), idNumber.getText().toString().trim());
            panel.dismiss();
        });
        layout.addView(title);
        layout.addView(name);
        layout.addView(idNumber);
        layout.addView(submit);
        panel.setContentView(layout);
        panel.setOnDismissListener(dialog -> listener.onClose());
        panel.show();
        StandInService.log("RealName: verification panel shown");
    }

    private void submit(String name, String idNumber) {
        IGGSession session = IGGSession.currentSession;
        if (!StandInService.checkSession(session, false).isNone()) {
            return;
        }
        IGGRealNameVerificationState state = IGGRealNameVerificationState.IGGRealNameVerificationDenied;
        boolean minor = false;
        Date birth = null;
        if (!name.isEmpty() && idNumber.matches("\\d{17}[\\dXx]")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                format.setLenient(false);
                birth = format.parse(idNumber.substring(6, 14));
            } catch (Exception e) {
                birth = null;
            }
        }
        if (birth != null && birth.before(new Date())) {
            Calendar adult = Calendar.getInstance();
            adult.setTime(birth);
            adult.add(Calendar.YEAR, 18);
            state = IGGRealNameVerificationState.IGGRealNameVerificationAuthorized;
            minor = adult.getTime().after(new Date());
        }
        try {
            JSONObject db = StandInService.db();
            StandInService.account(db, session.getIGGId()).put("realname", new JSONObject().put("state", state.name()).put("minor", minor));
            StandInService.save(db);
        } catch (Exception e) {
            return;
        }
        StandInService.log("RealName: " + session.getIGGId() + " " + state.name() + (minor ? ", minor" : ""));
    }
}
