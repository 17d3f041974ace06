// Stand-in for the game SDK's payment and the store behind it: the catalogue is the service's
// data; a purchase opens the store's purchase screen for a result. The store answers unpaid (a
// refusal) unless a test's own call has set it paid (StandInService.setStorePaid). Preparing needs
// a network. Results come back on the main looper.
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGGPayment {
    static final int REQUEST_PURCHASE = 10001;

    public enum IGGPurchaseFailureType {
        IGG_GATEWAY, IAB_PURCHASE, IAB_CANCELED
    }

    public interface IGGPurchaseListener {
        void onIGGPurchasePreparingFinished(IGGException exception);

        void onIGGPurchaseStartingFinished(IGGException exception);

        void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem product);

        void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult result);

        void onIGGPurchaseFailed(IGGException exception, IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase);
    }

    public interface IGGPaymentItemsListener {
        void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> items);

        void onLoadCachePaymentItemsFinished(List<IGGGameItem> items);
    }

    private final Activity activity;
    private final String iggId;
    private IGGPurchaseListener listener;
    private IGGGameItem pending;

    public IGGPayment(Activity activity, String gameId, String iggId, boolean sandbox) {
        this.activity = activity;
        this.iggId = iggId;
    }

    public void initialize(IGGPurchaseListener listener) {
        this.listener = listener;
        final IGGException error = DeviceUtil.isNetworkConnected(activity) ? IGGException.none()
                : IGGException.error(StandInService.STORE_UNAVAILABLE, "store unavailable");
        StandInService.post(() -> this.listener.onIGGPurchasePreparingFinished(error));
    }

    public void loadItems(String platform, final IGGPaymentItemsListener itemsListener) {
        JSONArray list = StandInService.data().optJSONArray("items");
        final List<IGGGameItem> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            items.add(new IGGGameItem(list.optJSONObject(i)));
        }
        StandInService.post(() -> itemsListener.onPaymentItemsLoadFinished(IGGException.none(), items));
    }

    /**
     * A verified minor's purchases are limited.
     */
    public int getPurchaseLimit() {
        JSONObject account = StandInService.account(StandInService.db(), iggId);
        JSONObject realName = account == null ? null : account.optJSONObject("realname");
        boolean minor = realName != null && realName.optBoolean("minor");
        return (minor ? IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationMinor
                : IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone).getValue();
    }

    public void pay(String itemId) {
        purchase(itemId);
    }

    /**
     * An active subscription is renewed by recurring payments instead.
     */
    public void subscribeTo(String itemId) {
        JSONObject account = StandInService.account(StandInService.db(), iggId);
        JSONArray subs = account == null ? null : account.optJSONArray("subs");
        final IGGGameItem item = find(itemId);
        if (item != null && subs != null && subs.toString().contains("\"" + itemId + "\"")) {
            StandInService.post(() -> listener.onIGGSubscriptionShouldMakeRecurringPaymentsInstead(item));
            return;
        }
        purchase(itemId);
    }

    private void purchase(String itemId) {
        IGGGameItem item = find(itemId);
        if (item == null) {
            StandInService.post(() -> listener.onIGGPurchaseStartingFinished(IGGException.error(StandInService.ITEM_NOT_FOUND, "no item " + itemId)));
            return;
        }
        pending = item;
        Intent screen = new Intent("com.syvitia.sdk.payment.PURCHASE");
        screen.putExtra("item_id", itemId);
        screen.putExtra("title", item.getTitle());
        activity.startActivityForResult(screen, REQUEST_PURCHASE);
        StandInService.log("Store: purchase screen for " + item.getTitle() + " opened");
        StandInService.post(() -> listener.onIGGPurchaseStartingFinished(IGGException.none()));
    }

    /**
     * The purchase screen's answer: cancelled, refused by an unpaid store, refused by the gateway
     * without an IGG id, or delivered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE || pending == null) {
            return;
        }
        final IGGGameItem item = pending;
        pending = null;
        final IGGPaymentClientPurchase purchase = new IGGPaymentClientPurchase(item, iggId);
        if (resultCode != Activity.RESULT_OK) {
            fail(IGGException.error(StandInService.STORE_REFUSED, "cancelled"), IGGPurchaseFailureType.IAB_CANCELED, purchase);
        } else if (!StandInService.isStorePaid()) {
            fail(IGGException.error(StandInService.STORE_REFUSED, "the store refused the payment"), IGGPurchaseFailureType.IAB_PURCHASE, purchase);
        } else if (iggId == null || iggId.isEmpty()) {
            fail(IGGException.error(StandInService.GATEWAY_REFUSED, "no IGG id to deliver to"), IGGPurchaseFailureType.IGG_GATEWAY, purchase);
        } else {
            try {
                JSONObject db = StandInService.db();
                if (item.getType() == 2) {
                    JSONObject account = StandInService.account(db, iggId);
                    account.put("subs", (account.has("subs") ? account.getJSONArray("subs") : new JSONArray()).put(String.valueOf(item.getId())));
                    StandInService.save(db);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            StandInService.log("Store: " + item.getTitle() + " delivered to " + iggId);
            final IGGPaymentGatewayResult result = new IGGPaymentGatewayResult(IGGPaymentDeliveryState.DELIVERED, iggId, item);
            StandInService.post(() -> listener.onIGGPurchaseFinished(IGGException.none(), purchase, result));
        }
    }

    public void destroy() {
        StandInService.log("Store: closed");
    }

    private void fail(final IGGException error, final IGGPurchaseFailureType type, final IGGPaymentClientPurchase purchase) {
        StandInService.log("Store: purchase failed, " + error.getMessage());
        StandInService.post(() -> listener.onIGGPurchaseFailed(error, type, purchase));
    }

    private static IGGGameItem find(String itemId) {
        JSONArray list = StandInService.data().optJSONArray("items");
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.optJSONObject(i).optInt("id")).equals(itemId)) {
                return new IGGGameItem(list.optJSONObject(i));
            }
        }
        return null;
    }
}
