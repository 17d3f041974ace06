/*
 * Checks which records each analytics call from the activity leaves in the standIns() log, and
 * which services get the game and user ids. recorded() returns only the records added since its
 * previous call. Each test calls it once first to drop whatever init or login logged, then
 * compares the exact ordered list.
 */
package com.syvitia.game;

import static org.junit.Assert.assertEquals;

import com.syvitia.util.LocalStorage;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class AnalyticsTest extends PluginTestCase {
    /**
     * Count of records that recorded() has already returned. JUnit makes a new instance for each
     * test, so this starts at zero every time.
     */
    private int seen;

    /** What the stand-ins recorded since the last call. */
    private List<String> recorded() {
        List<String> records = standIns();
        // standIns() builds a new list on each call, so this is just the tail past seen. With 10
        // records and seen at 7, it holds the last 3.
        List<String> fresh = records.subList(seen, records.size());
        seen = records.size();
        return fresh;
    }

    @Test
    public void eventsReachTheirServicesWithTheirParameters() {
        login();
        recorded();
        // The nested object is kept as JSON text in the record. Keys come out sorted, so boss
        // comes before g_id, level and userid.
        activity.UnityAppsFlyerEvent("level_up", "{\"level\":3,\"boss\":{\"hp\":10}}");
        activity.UnityFacebookEvent("level_up", "{\"level\":3}");
        activity.UnityFirebaseEvent("level_up", "{\"level\":3,\"ok\":true}");
        activity.UnityLogPurchased("EUR", 0.5f);
        activity.UnityLogSpendVirtualCurrency(5);
        activity.UnityLogEarnVirtualCurrency(2.5f);
        String ids = "g_id=YOUR_GAME_ID_EN, ";
        // The six calls give seven records: the spend goes to two services, while the purchase and
        // the earn each go to one.
        assertEquals(Arrays.asList(
                "AppsFlyer: trackEvent level_up {boss={\"hp\":10}, " + ids + "level=3, userid=100000001} customerUserId={\"g_id\":\"YOUR_GAME_ID_EN\"}",
                "Facebook: logEvent level_up {" + ids + "level=3, userid=100000001}",
                "Firebase: logEvent level_up {level=3, ok=true}",
                "Facebook: logPurchase 0.5 EUR",
                "Firebase: logEvent spend_virtual_currency {currency=USD, item_name=props, value=5.0, virtual_currency_name=EMONEY}",
                "Facebook: logEvent fb_mobile_spent_credits {fb_content_id=0, fb_content_type=EMONEY} valueToSum=5.0",
                "Firebase: logEvent earn_virtual_currency {currency=USD, value=2.5, virtual_currency_name=EMONEY}"), recorded());
    }

    @Test
    public void emptyOrBadParametersFollowEachService() {
        // This test runs init only, with no login, so userid is empty in every record that carries
        // ids.
        init();
        recorded();
        // With an empty string the Facebook call records nothing, but with the cut-off JSON it
        // still records the ids. The other two services record in both passes.
        for (String args : new String[]{"", "{level:"}) {
            activity.UnityAppsFlyerEvent("tutorial", args);
            activity.UnityFacebookEvent("tutorial", args);
            activity.UnityFirebaseEvent("tutorial", args);
        }
        // A currency string that is not a currency code is recorded as USD.
        activity.UnityLogPurchased("gem_pack", 1f);
        String appsFlyer = "AppsFlyer: trackEvent tutorial {g_id=YOUR_GAME_ID_EN, userid=} customerUserId={\"g_id\":\"YOUR_GAME_ID_EN\"}";
        assertEquals(Arrays.asList(appsFlyer, "Firebase: logEvent tutorial {}",
                appsFlyer, "Facebook: logEvent tutorial {g_id=YOUR_GAME_ID_EN, userid=}", "Firebase: logEvent tutorial {}",
                "Facebook: logPurchase 1.0 USD"), recorded());
    }

    @Test
    public void loginAndLaunchEventsAreSentOnce() {
        login();
        LocalStorage store = new LocalStorage(activity, "ad_event_file");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        int yesterday = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        recorded();
        LoginMgr.getInst().SendLoginEvent();
        LoginMgr.getInst().SendLaunchEvent();
        // Login already sent both events for today, so sending them again records nothing.
        assertEquals(0, recorded().size());
        // Moving both stored days back by one makes the next launch count as a return on the day
        // after sign-up.
        store.writeInt("SIGN_UP_DAY", yesterday);
        store.writeInt("LAUNCH_DAY", yesterday);
        LoginMgr.getInst().SendLaunchEvent();
        // The second launch on the same day records nothing, so only one retention pair and one
        // launch pair are expected.
        LoginMgr.getInst().SendLaunchEvent();
        String ids = " {g_id=YOUR_GAME_ID_EN, userid=100000001} customerUserId={\"g_id\":\"YOUR_GAME_ID_EN\"}";
        assertEquals(Arrays.asList("AppsFlyer: trackEvent DAY2_RETENTION" + ids, "Firebase: logEvent DAY2_RETENTION {}",
                "AppsFlyer: trackEvent IGG_LAUNCH" + ids, "Firebase: logEvent IGG_LAUNCH {}"), recorded());
    }
}
