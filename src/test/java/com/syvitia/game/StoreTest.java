/*
 * Covers the store path from catalogue request to delivery. Products are listed only after login.
 * Each purchase opens a result screen, and the answer on that screen together with the store's
 * paid flag decides between OnBuyError and OnBuySuccess. The payment object's private callbacks
 * are invoked through reflection to pin how each outcome maps to a message. A build flagged as
 * China mainland is checked to send no store messages at all.
 */
package com.syvitia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.syvitia.game.pay.GooglePay;
import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPayment.IGGPurchaseFailureType;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class StoreTest extends PluginTestCase {

    @Test
    public void productsComeAfterLoginWithStorePrices() throws Exception {
        activity.UnityRequestProducts();
        init();
        // Neither the request made before init nor init itself produces an OnRequestProducts
        // answer.
        assertNull(lastArg("OnRequestProducts"));
        activity.UnityLogin();
        settle();
        activity.UnityRequestProducts();
        settle();
        JSONArray items = lastJson("OnRequestProducts").getJSONArray("items");
        // Online, the second item's price uses the $ symbol and a formatted price_str of $4.99.
        assertEquals("{\"id\":1002,\"type\":1,\"title\":\"550 Gems\",\"price_symbol\":\"$\",\"price\":4.99,\"price_str\":\"$4.99\","
                + "\"flag\":1,\"memo\":\"gems_550\"}", items.getString(1));
        // Item 3 has no price and formats as USD, 0.0 and a dash.
        assertEquals("USD 0.0 -", price(items.getJSONObject(3)));
    }

    @Test
    public void withoutNetworkCataloguePricesShowAndBuyingIsRefused() throws Exception {
        login();
        // The network drops after login, as the store prepares.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        PayMgr.getInst().initPay();
        settle();
        JSONArray items = lastJson("OnRequestProducts").getJSONArray("items");
        // Offline, the list still arrives, built from catalogue values: USD as the symbol and
        // USD0.99 as the price text, unlike the $ form seen online.
        assertEquals("USD 0.99 USD0.99", price(items.getJSONObject(0)));
        assertEquals("USD 0.0 -", price(items.getJSONObject(3)));
        activity.UnityBuy("1001");
        settle();
        assertEquals(0, lastJson("OnBuyError").getInt("error_code"));
    }

    private static String price(JSONObject item) throws Exception {
        // Joins symbol, numeric price and price text with spaces, for example "USD 0.99 USD0.99".
        // getDouble renders a zero price as 0.0.
        return item.getString("price_symbol") + " " + item.getDouble("price") + " " + item.getString("price_str");
    }

    @Test
    public void buyIsRefusedUnpaidAndDeliveredPaid() throws Exception {
        login();
        // An unknown id is refused with code 1 before any screen opens, so buy() is told to expect
        // none.
        assertEquals("{\"error_code\":1}", buy("9999", null));
        // Without the paid flag, a confirmed screen still ends in code 6, and a cancelled screen
        // gives 8.
        assertEquals("{\"error_code\":6}", buy("1001", Activity.RESULT_OK));
        assertEquals("{\"error_code\":8}", buy("1002", Activity.RESULT_CANCELED));
        // Once the store reports paid, the same 1001 purchase ends in OnBuySuccess with its
        // currency and price.
        StandInService.setStorePaid(true);
        buy("1001", Activity.RESULT_OK);
        assertEquals("{\"currency\":\"USD\",\"price\":0.99}", lastArg("OnBuySuccess"));
        buy("2001", Activity.RESULT_OK);
        assertEquals(2, sentToUnity().stream().filter(m -> m.startsWith("OnBuySuccess ")).count());
        // Buying 2001 again opens no screen and answers OnSubscriptionRecurring instead.
        buy("2001", null);
        assertEquals("{\"product_id\":\"2001\"}", lastArg("OnSubscriptionRecurring"));
    }

    /**
     * Buys and answers the purchase screen (null: expects none); gives the last OnBuyError.
     */
    private String buy(String id, Integer result) {
        activity.UnityBuy(id);
        settle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // This check also guarantees that result is non-null whenever a screen is answered, so
        // unboxing it in receiveResult cannot fail.
        assertEquals(result == null, screen == null);
        if (screen != null) {
            assertEquals(10001, screen.requestCode);
            shadowOf(activity).receiveResult(screen.intent, result, null);
            settle();
        }
        return lastArg("OnBuyError");
    }

    @Test
    public void purchaseCallbacksMapToUnityMessages() throws Exception {
        login();
        // codes and types are paired by index: IGG_GATEWAY gives 7, IAB_PURCHASE 6, IAB_CANCELED 8
        // and a null type 9.
        String[] codes = {"7", "6", "8", "9"};
        IGGPurchaseFailureType[] types = {IGGPurchaseFailureType.IGG_GATEWAY, IGGPurchaseFailureType.IAB_PURCHASE,
                IGGPurchaseFailureType.IAB_CANCELED, null};
        for (int i = 0; i < codes.length; i++) {
            callStore("onIGGPurchaseFailed", IGGPurchaseFailureType.class, types[i]);
            assertEquals("{\"error_code\":" + codes[i] + "}", lastArg("OnBuyError"));
        }
        callStore("onIGGPurchaseStartingFinished", IGGException.class, IGGException.none());
        // A start without an error sends no OnBuyFailed; an error sends its code as a string,
        // "4002".
        assertNull(lastArg("OnBuyFailed"));
        callStore("onIGGPurchaseStartingFinished", IGGException.class, IGGException.error("4002", "no item"));
        assertEquals("{\"error_code\":\"4002\"}", lastArg("OnBuyFailed"));
        IGGGameItem item = new IGGGameItem(new JSONObject("{\"id\":1001,\"price\":0.99,\"currency\":\"USD\",\"store\":true}"));
        callStore("onIGGPurchaseFinished", IGGPaymentGatewayResult.class, new IGGPaymentGatewayResult(IGGPaymentDeliveryState.DELIVERED, "999", item));
        // A DELIVERED result sends no OnBuySuccess, while REQUEST_ACK reports the item's currency
        // and price.
        assertNull(lastArg("OnBuySuccess"));
        callStore("onIGGPurchaseFinished", IGGPaymentGatewayResult.class, new IGGPaymentGatewayResult(IGGPaymentDeliveryState.REQUEST_ACK, null, item));
        assertEquals("{\"currency\":\"USD\",\"price\":0.99}", lastArg("OnBuySuccess"));
    }

    private static void callStore(String name, Class<?> type, Object arg) throws Exception {
        // Reads PayMgr's private m_payment from the singleton and invokes a private GooglePay
        // method. getDeclaredMethod needs the exact parameter type. invoke throws
        // IllegalArgumentException if the field does not hold a GooglePay.
        Field store = PayMgr.class.getDeclaredField("m_payment");
        store.setAccessible(true);
        Method method = GooglePay.class.getDeclaredMethod(name, type);
        method.setAccessible(true);
        method.invoke(store.get(PayMgr.getInst()), arg);
    }

    @Test
    public void chinaMainlandUsesGeneralPayWhichSendsNothing() {
        // The flag goes into the installed package's meta-data, and the inherited activity field
        // is replaced by a newly built activity that sees it.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.syvitia.game").applicationInfo.metaData;
        metaData.putBoolean("IS_CHINA_MAINLAND", true);
        activity = Robolectric.buildActivity(CustomMainActivity.class).setup().get();
        login();
        activity.UnityRequestProducts();
        activity.UnityBuy("1001");
        settle();
        // Only the init and login messages appear, so neither the product request nor the purchase
        // sent anything.
        assertEquals("[OnInit , OnLoginSuccess ]", sentToUnity().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
