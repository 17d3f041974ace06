// Stand-in for the game SDK's agreement signing: the agreements are the service's data, and the
// versions this device signed are kept by the stand-in service (StandInService). Results come back
// on the main looper.
package com.syvitia.sdk.agreementsigning;

import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreement;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningFile;
import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningStatus;
import com.syvitia.sdk.agreementsigning.bean.IGGAssignedAgreements;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGGAgreementSigning {

    public void requestAssignedAgreements(final IGGAssignedAgreementsRequestListener listener) {
        final IGGAssignedAgreements assigned = new IGGAssignedAgreements(agreements());
        StandInService.post(() -> listener.onResponse(IGGException.none(), assigned));
    }

    public void requestStatus(final IGGStatusRequestListener listener) {
        String device = StandInService.deviceId();
        if (device == null) {
            StandInService.post(() -> listener.onResponse(IGGException.error(StandInService.NOT_INITIALIZED, "SDK not initialised"), null));
            return;
        }
        JSONObject signed = StandInService.db().optJSONObject("signed").optJSONObject(device);
        List<IGGAgreement> unsigned = new ArrayList<>();
        for (IGGAgreement agreement : agreements()) {
            if (signed == null || !agreement.getVersion().equals(signed.optString(agreement.getId()))) {
                unsigned.add(agreement);
            }
        }
        final IGGAgreementSigningStatus status = new IGGAgreementSigningStatus(unsigned, StandInService.data().optJSONObject("signing"));
        StandInService.post(() -> listener.onResponse(IGGException.none(), status));
    }

    public void sign(IGGAgreementSigningFile file, final IGGSigningListener listener) {
        IGGException error = IGGException.none();
        String device = StandInService.deviceId();
        try {
            if (file == null || device == null) {
                error = IGGException.error(StandInService.NOTHING_TO_SIGN, "nothing to sign");
            } else {
                JSONObject db = StandInService.db();
                JSONObject signed = db.getJSONObject("signed").optJSONObject(device);
                if (signed == null) {
                    signed = new JSONObject();
                    db.getJSONObject("signed").put(device, signed);
                }
                for (IGGAgreement agreement : file.getAgreements()) {
                    signed.put(agreement.getId(), agreement.getVersion());
                    StandInService.log("IGG: signed " + agreement.getLocalizedName() + " v" + agreement.getVersion());
                }
                StandInService.save(db);
            }
        } catch (Exception e) {
            error = IGGException.error(StandInService.NOT_FOUND, e.toString());
        }
        final IGGException result = error;
        StandInService.post(() -> listener.onSigned(result));
    }

    private static List<IGGAgreement> agreements() {
        JSONArray list = StandInService.data().optJSONArray("agreements");
        List<IGGAgreement> agreements = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            agreements.add(new IGGAgreement(list.optJSONObject(i)));
        }
        return agreements;
    }
}
