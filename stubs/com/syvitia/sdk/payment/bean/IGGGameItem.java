// Stand-in for the game SDK's item, from the catalogue in the service's data.
package com.syvitia.sdk.payment.bean;

import org.json.JSONObject;

public class IGGGameItem {
    private final JSONObject data;

    public IGGGameItem(JSONObject data) {
        this.data = data;
    }

    public Integer getId() {
        return data.optInt("id");
    }

    /**
     * 2 is a subscription.
     */
    public int getType() {
        return data.optInt("type");
    }

    public String getTitle() {
        return data.optString("title");
    }

    public int getFlag() {
        return data.optInt("flag");
    }

    public IGGGameItemPurchase getPurchase() {
        return new IGGGameItemPurchase(data);
    }
}
