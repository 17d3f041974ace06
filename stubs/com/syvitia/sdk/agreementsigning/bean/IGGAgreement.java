// Stand-in for the game SDK's agreement, as the service's data lists it.
package com.syvitia.sdk.agreementsigning.bean;

import org.json.JSONObject;

public class IGGAgreement {
    private final JSONObject data;

    public IGGAgreement(JSONObject data) {
        this.data = data;
    }

    public String getId() {
        return data.optString("id");
    }

    public int getType() {
        return data.optInt("type");
    }

    public String getLocalizedName() {
        return data.optString("name");
    }

    public String getVersion() {
        return data.optString("version");
    }

    public String getUrl() {
        return data.optString("url");
    }
}
