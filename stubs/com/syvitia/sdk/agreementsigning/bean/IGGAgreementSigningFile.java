// Stand-in for the game SDK's file of agreements to sign, with the texts to show.
package com.syvitia.sdk.agreementsigning.bean;

import java.util.List;

import org.json.JSONObject;

public class IGGAgreementSigningFile {
    private final List<IGGAgreement> agreements;
    private final JSONObject texts;

    public IGGAgreementSigningFile(List<IGGAgreement> agreements, JSONObject texts) {
        this.agreements = agreements;
        this.texts = texts;
    }

    public List<IGGAgreement> getAgreements() {
        return agreements;
    }

    public String getLocalizedTitle() {
        return texts.optString("title");
    }

    public String getLocalizedCaption() {
        return texts.optString("caption");
    }

    public String getLocalizedAction() {
        return texts.optString("action");
    }
}
