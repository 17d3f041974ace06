/*
 * Tests the statistics agent against a local MockWebServer. Events and frame samples are counted
 * in memory and flushed to internal files once thresholds are reached. An upload sends two
 * requests, each made of a head line plus one data line. Each test starts from fresh singletons
 * via reset() and an agent inited with the server URL. uploads() forces a report and checks every
 * head checksum; files and shared preferences then show what was cleared, kept or counted.
 */
package com.syvitia.libstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.common.SharedPref;
import com.syvitia.libstatistics.common.Utils;
import com.syvitia.libstatistics.control.EventControler;
import com.syvitia.libstatistics.event.ClickEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IGGAgentTest {
    /**
     * MockResponse.setStatus takes a whole status line, so a failure case can keep code 200 and
     * change only the reason text.
     */
    static final String OK = "HTTP/1.1 200 OK";
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private IGGAgent agent;
    /**
     * Counts recorded requests whose sequence number is above 0, that is, requests sent over a
     * reused connection.
     */
    private int onKeptConnection;

    /**
     * IGGAgent and EventControler outlive a test: both get a new instance.
     */
    static IGGAgent reset() throws Exception {
        // Each class gets a new instance from its private no-arg constructor, written into every
        // field of the class's own type. set(null, …) works only for static fields.
        for (Class<?> type : new Class<?>[]{IGGAgent.class, EventControler.class}) {
            Constructor<?> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, make.newInstance());
                }
            }
        }
        return IGGAgent.getIGGAgent();
    }

    static String file(Context context, String name) {
        return Utils.loadInternalFile(context, name);
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms for up to 100 tries, about five seconds, then asserts once more so
        // that a timeout fails.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Before
    public void setUp() throws Exception {
        agent = reset();
        server.start();
        agent.init(context, server.url("/report").toString(), "en", "gp");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Both uploads (click counts and frame summary), by body type.
     */
    private Map<String, String> uploads(String status) throws Exception {
        // Two responses are queued because one report sends two requests: the click counts and the
        // frame summary.
        server.enqueue(new MockResponse().setStatus(status).setBody("done"));
        server.enqueue(new MockResponse().setStatus(status).setBody("done"));
        agent.setReportImmediately(true);
        agent.reportEvent();
        // reportEvent clears the immediate flag, so each forced report must set it again.
        assertFalse(agent.isReportImmediately());
        Map<String, String> bodies = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/report", request.getPath());
            onKeptConnection += request.getSequenceNumber() > 0 ? 1 : 0;
            String[] lines = request.getBody().readUtf8().split("\n");
            // The checksum is the MD5 of the data line, a fixed key and the device id, and it must
            // close the head line.
            String sum = WeGamersUtil.getMD5OfBytes((lines[1] + "CHECKSUM_KEY_PLACEHOLDER" + WeGamersUtil.getDeviceID(context)).getBytes());
            assertTrue(lines[0], lines[0].startsWith("type=head;") && lines[0].endsWith(";checksum=" + sum + ";"));
            // Bodies are keyed by the first field of the data line, such as type=click.
            bodies.put(lines[1].split(";")[0], lines[1]);
        }
        return bodies;
    }

    /**
     * Expected counts are a*2 and b*3, plus s*15*2, where 15 is the mean of 10 and 20 over two
     * samples.
     */
    private void countAndSample() {
        agent.onEvent("a");
        agent.onEvent("a");
        agent.onEvent("b", 3);
        agent.onEventFrame("s", 10);
        agent.onEventFrame("s", 20);
    }

    @Test
    public void initThenBindUserAndGuestAreStored() {
        agent.bindUserIdentifier("u1");
        agent.setGuest(true);
        assertEquals(server.url("/report").toString(), Utils.getUrl(context));
        assertEquals("YOUR_IGG_APPKEY", Utils.getAppId(context));
        assertEquals("u1 en gp true", Utils.getUserIdentifier(context) + " " + Utils.getLanguage(context)
                + " " + Utils.getChannel(context) + " " + Utils.isGuest(context));
    }

    @Test
    public void onEventCountsAndFlushesIntoEventFile() {
        for (int i = 0; i < 5; i++) {
            agent.onEvent("a");
        }
        // Five events stay in memory; the sixth writes the total, a*6+.
        assertEquals("", file(context, "EVENT_PATH.txt"));
        agent.onEvent("a");
        assertEquals("a*6+", file(context, "EVENT_PATH.txt"));
    }

    @Test
    public void routeIsSavedAsOneLine() {
        agent.onEventRoute("p1");
        agent.onEvent("e");
        agent.saveEventRoute();
        assertTrue(file(context, "EVENT_ROUTE_PATH.txt").matches("p1\\*\\d+\\+e\\*\\d+\\+\n"));
    }

    @Test
    public void frameSamplesMergePerSceneAndFlushOnThe51st() {
        agent.onEventFrame("s", 10);
        agent.onEventFrame("s", 20);
        for (int i = 0; i < 48; i++) {
            agent.onEventFrame("t", 30);
        }
        // Two s samples plus 48 t samples make 50 samples, still held in memory. The 51st writes
        // both merged scenes, s*15*2+ (7 characters) and t*30*49+ (8 characters), 15 in all, in
        // either order.
        assertEquals("", file(context, "EVENT_FRAME_PATH.txt"));
        agent.onEventFrame("t", 30);
        String saved = file(context, "EVENT_FRAME_PATH.txt");
        assertTrue(saved, saved.contains("s*15*2+") && saved.contains("t*30*49+") && saved.length() == 15);
    }

    @Test
    public void reportImmediatelyUploadsAndSuccessClearsAndRestartsTheInterval() throws Exception {
        agent.bindUserIdentifier("u1");
        countAndSample();
        Map<String, String> bodies = uploads(OK);
        assertTrue(bodies.get("type=click").startsWith("type=click;count=a*2+b*3;date="));
        assertTrue(bodies.get("type=InterfaceStutterSummary").startsWith("type=InterfaceStutterSummary;count=s*15*2+;"));
        // The files are emptied only after the upload, so the test polls rather than checking at
        // once.
        await(() -> (file(context, "EVENT_PATH.txt") + file(context, "EVENT_FRAME_PATH.txt")).isEmpty());
        assertTrue(SharedPref.contains(context, "collect_frame_event_date"));
        assertEquals(0, Utils.differHour(SharedPref.getString(context, "collect_event_date"), ClickEvent.getDate()));
    }

    @Test
    public void reportWaitsForTheDayToPass() throws Exception {
        agent.onEvent("a");
        agent.reportEvent();
        // This first call stores the collect date and sends nothing; the request count of 0 below
        // covers it too.
        assertTrue(SharedPref.contains(context, "collect_event_date"));
        String dayAgo = new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(new Date(System.currentTimeMillis() - 23 * 3600_000L));
        SharedPref.putString(context, "collect_event_date", dayAgo);
        agent.reportEvent();
        // Twenty-three hours is too recent: no request is made and report_number stays 0.
        assertEquals(0, server.getRequestCount() + SharedPref.getInt(context, "report_number", 0));
        dayAgo = new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(new Date(System.currentTimeMillis() - 25 * 3600_000L));
        SharedPref.putString(context, "collect_event_date", dayAgo);
        server.enqueue(new MockResponse().setStatus(OK));
        agent.reportEvent();
        // After 25 hours, the click line follows the head line and holds a*1.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("\ntype=click;count=a*1;"));
        await(() -> file(context, "EVENT_PATH.txt").isEmpty());
        assertFalse(dayAgo.equals(SharedPref.getString(context, "collect_event_date")));
    }

    @Test
    public void failedUploadKeepsDataAndCountsTheFailure() throws Exception {
        countAndSample();
        // A 200 status with a reason other than OK counts as a failure. Both requests are counted
        // in report_number and report_fail_number, and the data stays on disk.
        uploads("HTTP/1.1 200 NOT OK");
        await(() -> SharedPref.getInt(context, "report_fail_number", 0) == 2);
        assertEquals(2, (int) SharedPref.getInt(context, "report_number", 0));
        assertEquals("s*15*2+", file(context, "EVENT_FRAME_PATH.txt"));
        String count = uploads(OK).get("type=click");
        assertTrue(onKeptConnection > 0);
        // The next click upload carries the earlier counters, 09000002*2 and 09000001*2, after
        // a*2+b*3.
        assertTrue(count, count.startsWith("type=click;count=a*2+b*3+09000002*2+09000001*2;"));
        await(() -> file(context, "EVENT_PATH.txt").isEmpty());
    }

    @Test
    public void beforeInitNothingIsCounted() throws Exception {
        // A second reset leaves the agent without init, so none of the calls below stores anything
        // and guest stays false.
        agent = reset();
        agent.bindUserIdentifier("u1");
        agent.setGuest(true);
        for (int i = 0; i < 6; i++) {
            agent.onEvent("a");
        }
        agent.onEvent("b", 9);
        agent.reportEvent();
        assertTrue(EventControler.getInstance().eventMap.isEmpty());
        assertEquals("", file(context, "EVENT_PATH.txt") + Utils.getUserIdentifier(context));
        assertFalse(Utils.isGuest(context));
    }
}
