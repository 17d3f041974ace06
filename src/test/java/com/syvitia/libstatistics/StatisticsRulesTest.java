/*
 * Unit-checks the helpers under the agent: count-string merging, hour differences, file backup,
 * EventControler flush thresholds, frame-file merging, the upload head line and the report
 * counters. setUp resets the singletons and inits the agent with a loopback URL on port 1; no
 * MockWebServer is used here.
 */
package com.syvitia.libstatistics;

import static com.syvitia.libstatistics.IGGAgentTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.syvitia.android.util.WeGamersUtil;
import com.syvitia.libstatistics.common.SharedPref;
import com.syvitia.libstatistics.common.Utils;
import com.syvitia.libstatistics.control.EventControler;
import com.syvitia.libstatistics.event.FrameUploadEvent;
import com.syvitia.libstatistics.event.HttpHead;
import com.syvitia.libstatistics.http.HttpReportHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private IGGAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = IGGAgentTest.reset();
        agent.init(context, "http://127.0.0.1:1/report", "en", "gp");
    }

    @Test
    public void mergerEventSumsEqualIdsAndDropsBadParts() {
        String merged = Utils.mergerEvent("a*2+b*1+a*3+");
        // Equal ids are summed, so a*2 and a*3 give a*5. The order of ids is not fixed, and no
        // trailing plus is kept.
        assertTrue(merged, merged.equals("a*5+b*1") || merged.equals("b*1+a*5"));
        // Parts with no star (x), a non-numeric count (c*q) or no text are dropped.
        assertEquals("d*4", Utils.mergerEvent("x+c*q+d*4++"));
        assertEquals("", Utils.mergerEvent("+") + Utils.mergerEvent("") + Utils.mergerEvent(null));
    }

    @Test
    public void differHourCountsWholeHoursAndRejectsOtherText() throws Exception {
        // Differences are truncated to whole hours, so 1 h 59 m 59 s gives 1. Month and day parse
        // with or without a leading zero.
        assertEquals(1, Utils.differHour("2024-1-1 00:00:00", "2024-01-01 01:59:59"));
        assertEquals(0, Utils.differHour("2024-1-1 00:00:00", "2024-1-1 00:59:00"));
        assertEquals(-1, Utils.differHour("2024-1-2 00:00:00", "2024-1-1 23:00:00"));
        try {
            Utils.differHour("", "2024-1-1 00:00:00");
            fail();
        } catch (java.text.ParseException expected) {
        }
    }

    @Test
    public void checkAndBackupFileMovesOnlyAFileOverTheLimit() {
        assertFalse(Utils.checkAndBackupFile(context, 3, "f", "f.bak"));
        Utils.saveFileToInternal(context, "abc", "f");
        // saveFileToInternal appends. A file of exactly 3 characters is not moved; the fourth
        // pushes it over, so abcd moves to f.bak.
        assertFalse(Utils.checkAndBackupFile(context, 3, "f", "f.bak"));
        Utils.saveFileToInternal(context, "d", "f");
        assertTrue(Utils.checkAndBackupFile(context, 3, "f", "f.bak"));
        assertEquals("abcd", file(context, "f.bak"));
        assertFalse(context.getFileStreamPath("f").exists());
    }

    @Test
    public void eventControlerFlushThresholds() {
        EventControler events = EventControler.getInstance();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            events.cacheEvent(context, name);
        }
        assertEquals("", file(context, "EVENT_PATH.txt"));
        events.cacheEvent(context, "e");
        // Five distinct names write a*1+b*1+c*1+d*1+e*1+, which is 20 characters.
        assertEquals(20, file(context, "EVENT_PATH.txt").length());
        events.cacheEvent(context, "f", 5);
        // f with a count of 5 is held in memory; one more f appends f*6+.
        assertEquals(20, file(context, "EVENT_PATH.txt").length());
        events.cacheEvent(context, "f", 1);
        assertTrue(file(context, "EVENT_PATH.txt").endsWith("+f*6+"));
        for (int i = 0; i < 10; i++) {
            events.cacheEventRoute(context, "p" + i);
        }
        assertEquals("", file(context, "EVENT_ROUTE_PATH.txt"));
        events.cacheEventRoute(context, "p10");
        // Ten routes stay queued; the eleventh writes all of them as one line.
        assertEquals(1, file(context, "EVENT_ROUTE_PATH.txt").split("\n").length);
        assertTrue(events.eventQueue.isEmpty());
    }

    @Test
    public void frameUploadMergesTheFrameFile() {
        Utils.saveFileToInternal(context, "a*10*2+b*5*1+a*20*2+bad*x*1+short*4+a*30*1*9+", "EVENT_FRAME_PATH.txt");
        FrameUploadEvent upload = new FrameUploadEvent();
        upload.report(context);
        String merged = file(context, "EVENT_FRAME_PATH.txt");
        assertEquals(merged, upload.count);
        // a is averaged by count: (10×2 + 20×2 + 30×1) / 5 = 18 over 5 samples. The 30 comes from
        // a*30*1*9, while bad*x*1 and short*4 are dropped.
        assertTrue(merged, merged.equals("a*18*5+b*5*1+") || merged.equals("b*5*1+a*18*5+"));
        assertEquals(0, (int) SharedPref.getInt(context, "report_number", 0));
    }

    @Test
    public void headLeavesOutAnEmptyUserIdAndRefusesAnEmptyBody() throws Exception {
        String device = WeGamersUtil.getDeviceID(context);
        String head = HttpHead.getInstance(context).getHead(context, "line1\nline2", b -> b.append("x=1;"));
        // The consumer's x=1 follows lang, and isguest is 0. The checksum covers only the first
        // body line. No userId appears while none is bound.
        assertEquals("type=head;appId=YOUR_IGG_APPKEY;deviceId=" + device + ";os=android;version=1;down=gp;lang=en;x=1;isguest=0;checksum="
                + WeGamersUtil.getMD5OfBytes(("line1CHECKSUM_KEY_PLACEHOLDER" + device).getBytes()) + ";\n", head);
        agent.bindUserIdentifier("u1");
        // Once an id is bound, userId sits between version and down.
        assertTrue(HttpHead.getInstance(context).getHead(context, "b", null).contains(";version=1;userId=u1;down=gp;"));
        for (String body : new String[]{"", null}) {
            try {
                HttpHead.getInstance(context).getHead(context, body, null);
                fail();
            } catch (Exception e) {
                // An empty body and a null body throw the same message.
                assertEquals("body = null", e.getMessage());
            }
        }
    }

    @Test
    public void reportCountsAreSavedOnceAndKeepFailures() {
        HttpReportHelper counts = HttpReportHelper.getInstance();
        counts.collectReport(context);
        counts.collectReport(context);
        counts.collectFailReport(context);
        counts.saveReportCount(context);
        // Two successes and one failure are saved as events, and both preference counters are
        // reset to 0.
        assertEquals("09000001*2+09000002*1+", file(context, "EVENT_PATH.txt"));
        assertEquals(0, SharedPref.getInt(context, "report_number", 0) + SharedPref.getInt(context, "report_fail_number", 0));
        context.deleteFile("EVENT_PATH.txt");
        // Offline, the upload fails before it is sent: only the failure is counted.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        agent.onEvent("a");
        agent.setReportImmediately(true);
        agent.reportEvent();
        assertEquals(1, (int) SharedPref.getInt(context, "report_fail_number", 0));
        counts.saveReportCount(context);
        assertTrue(file(context, "EVENT_PATH.txt"), file(context, "EVENT_PATH.txt").endsWith("+09000002*1+"));
    }
}
