package com.syvitia.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.syvitia.game.util.FacebookLogger;
import com.syvitia.game.util.Helper;
import com.syvitia.game.util.RealNameConfig;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.StandInService;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the plug-in as Unity does (the manifest's application, then CustomMainActivity through
 * its lifecycle) and reads what it sends to Unity. The plug-in's singletons outlive a test, so
 * they are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase {
    private static Set<Thread> hostThreads = new HashSet<>();

    protected ActivityController<CustomMainActivity> controller;
    protected CustomMainActivity activity;

    @Before
    public void startPlugin() throws Exception {
        for (Class<?> type : new Class<?>[]{LoginMgr.class, PayMgr.class, RealNameConfig.class, FacebookLogger.class, IGGSDK.class}) {
            for (String name : new String[]{"ms_instance", "instance"}) {
                setStatic(type, name, null);
            }
        }
        setStatic(Helper.class, "m_preference", null);
        setStatic(Helper.class, "m_editor", null);
        setStatic(Helper.class, "m_language", "en");
        IGGSession.currentSession = null;
        watchThreads();
        controller = Robolectric.buildActivity(CustomMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void resetStore() {
        StandInService.setStorePaid(false);
        IGGPaymentConfigure.sharedInstance().setGetGooglePlayPrice(false);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field;
        try {
            field = type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return;
        }
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Threads alive now belong to the host, not to the plug-in.
     */
    public static void watchThreads() {
        hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /**
     * Runs the main looper and waits for the plug-in's background threads, until both are quiet.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int round = 0; round < 100; round++) {
            main.idle();
            boolean waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // A shown EditText starts the framework's AsyncTask pool, whose threads idle on.
                if (thread != Thread.currentThread() && thread.isAlive() && !thread.isDaemon() && !hostThreads.contains(thread)
                        && !thread.getName().startsWith("AsyncTask #")) {
                    try {
                        thread.join(5000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    waited = true;
                }
            }
            if (!waited && main.isIdle()) {
                return;
            }
        }
    }

    /**
     * What the plug-in sent to Unity, in order, as "Method arg".
     */
    public static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            sent.add(item.msg.split(" ", 2)[1]);
        }
        return sent;
    }

    /**
     * The argument of the last message of this method, or null when none was sent.
     */
    protected static String lastArg(String method) {
        String arg = null;
        for (String message : sentToUnity()) {
            if (message.startsWith(method + " ")) {
                arg = message.substring(method.length() + 1);
            }
        }
        return arg;
    }

    protected static JSONObject lastJson(String method) throws Exception {
        return new JSONObject(lastArg(method));
    }

    /**
     * What the stand-ins recorded or showed.
     */
    protected static List<String> standIns() {
        List<String> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StandInService.TAG)) {
            records.add(item.msg);
        }
        return records;
    }

    protected void init() {
        activity.UnityInit();
        settle();
    }

    protected void login() {
        init();
        activity.UnityLogin();
        settle();
    }
}
