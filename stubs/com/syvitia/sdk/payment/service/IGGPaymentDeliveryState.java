// Stand-in for the game SDK's delivery states of a purchase.
package com.syvitia.sdk.payment.service;

public enum IGGPaymentDeliveryState {
    DELIVERED, REQUEST_ACK
}
