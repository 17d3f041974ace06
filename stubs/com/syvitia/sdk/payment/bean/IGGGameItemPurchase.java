// Stand-in for the game SDK's price of an item: the catalogue's, and the store's, formatted for
// the device's locale (empty for an item the store does not sell).
package com.syvitia.sdk.payment.bean;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONObject;

public class IGGGameItemPurchase {
    private final JSONObject data;

    IGGGameItemPurchase(JSONObject data) {
        this.data = data;
    }

    public String getGooglePlayCurrencyPrice() {
        if (!data.optBoolean("store")) {
            return "";
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(getCurrencyDisplay()));
        return format.format(getPrice());
    }

    public String getGooglePlayPriceCurrencyCode() {
        return data.optBoolean("store") ? getCurrencyDisplay() : "";
    }

    public String getCurrencyDisplay() {
        return data.optString("currency");
    }

    public double getPrice() {
        return data.optDouble("price");
    }

    public String getMemo() {
        return data.optString("memo");
    }
}
