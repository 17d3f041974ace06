// Stand-in for the game SDK's signing status: the agreements this device has not signed in their
// current version.
package com.syvitia.sdk.agreementsigning.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IGGAgreementSigningStatus {
    private final List<IGGAgreement> unsigned;
    private final JSONObject texts;

    public IGGAgreementSigningStatus(List<IGGAgreement> unsigned, JSONObject texts) {
        this.unsigned = unsigned;
        this.texts = texts;
    }

    /**
     * The unsigned agreements of the given types, in that order of types; null when none is left.
     */
    public IGGAgreementSigningFile prepareFileToBeSigned(List<Integer> types) {
        List<IGGAgreement> agreements = new ArrayList<>();
        for (Integer type : types) {
            for (IGGAgreement agreement : unsigned) {
                if (agreement.getType() == type) {
                    agreements.add(agreement);
                }
            }
        }
        return agreements.isEmpty() ? null : new IGGAgreementSigningFile(agreements, texts);
    }
}
