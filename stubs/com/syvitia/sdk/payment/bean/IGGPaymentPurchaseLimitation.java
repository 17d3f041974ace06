// Stand-in for the game SDK's purchase limitations: a verified minor's purchases are limited.
package com.syvitia.sdk.payment.bean;

public enum IGGPaymentPurchaseLimitation {
    IGGPaymentPurchaseLimitationNone(0), IGGPaymentPurchaseLimitationMinor(1);

    private final int value;

    IGGPaymentPurchaseLimitation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
