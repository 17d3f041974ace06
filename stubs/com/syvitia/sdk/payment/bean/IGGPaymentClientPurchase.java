// Stand-in for the game SDK's client-side purchase: the item and the buyer.
package com.syvitia.sdk.payment.bean;

public class IGGPaymentClientPurchase {
    private final IGGGameItem item;
    private final String iggId;

    public IGGPaymentClientPurchase(IGGGameItem item, String iggId) {
        this.item = item;
        this.iggId = iggId;
    }
}
