/*
 * Drives the statistics agent end to end against a MockWebServer on this machine. run() starts the
 * server and initialises the agent with the server's /report URL. It then feeds the agent events,
 * a two-step route and frame samples, and calls report() twice: first with a failing status line,
 * then with a succeeding one. Each report() queues two answers, forces an immediate report and
 * prints the two request bodies the server receives. It then waits for the answer to be handled
 * and prints the files and SharedPref values left behind.
 */
package com.syvitia.example;

import android.content.Context;

import com.syvitia.libstatistics.IGGAgent;
import com.syvitia.libstatistics.common.SharedPref;
import com.syvitia.libstatistics.common.Utils;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the statistics library (IGGAgent) under Robolectric against a receiver on this machine:
 * counts events, a route and frame samples, reports at once twice (the receiver first answers
 * "200 NOT OK", then "200 OK") and prints each upload and the files and counters after it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsExample {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is MockWebServer's own logger; run() raises it to WARNING so that its informational
     * lines stay out of the printed output.
     */
    private static final Logger RECEIVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private final MockWebServer receiver = new MockWebServer();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StatisticsExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        RECEIVER_LOG.setLevel(Level.WARNING);
        receiver.start();
        // The URL carries the port chosen by start(), so it can only be read after the server has
        // started.
        String url = receiver.url("/report").toString();
        IGGAgent agent = IGGAgent.getIGGAgent();
        agent.init(context, url, "en", "googleplay");
        agent.bindUserIdentifier("player-42");
        agent.setGuest(false);
        System.out.println("init " + url + ", user player-42, not a guest");

        agent.onEvent("open_shop");
        agent.onEvent("open_shop");
        agent.onEvent("buy_gems", 3);
        agent.onEventRoute("lobby");
        agent.onEventRoute("battle");
        agent.saveEventRoute();
        agent.onEventFrame("battle", 12);
        agent.onEventFrame("battle", 18);
        agent.onEventFrame("menu", 2);
        System.out.println("counted open_shop x2 (onEvent adds them to the route too), buy_gems 3; route lobby, battle;"
                + " frames battle 12 and 18, menu 2");
        System.out.print("EVENT_ROUTE_PATH.txt: " + Utils.loadInternalFile(context, "EVENT_ROUTE_PATH.txt"));

        // The failing answer comes first, so the files and counters printed after it show the
        // state that the later successful report starts from.
        report(agent, "HTTP/1.1 200 NOT OK");
        report(agent, "HTTP/1.1 200 OK");
        receiver.shutdown();
    }

    private void report(IGGAgent agent, String status) throws Exception {
        System.out.println();
        System.out.println("reportEvent at once; the receiver answers \"" + status + "\"");
        // There is one queued answer per upload, because the loop below takes exactly two requests
        // and MockWebServer hands queued answers out in order.
        receiver.enqueue(new MockResponse().setStatus(status));
        receiver.enqueue(new MockResponse().setStatus(status));
        int sent = receiver.getRequestCount();
        agent.setReportImmediately(true);
        agent.reportEvent();
        for (int i = 0; i < 2; i++) {
            // takeRequest waits up to 5 seconds and returns null on timeout, which makes getBody()
            // throw and fails the test. Each newline in the body is followed by seven spaces, the
            // width of "upload ", so later lines line up under the first.
            System.out.println("upload " + receiver.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().replace("\n", "\n       "));
        }
        // The answer is handled on OkHttp's thread: wait until it has taken effect.
        for (int i = 0; i < 100 && !handled(status, sent); i++) {
            // The loop polls every 50 ms for at most 100 rounds, about 5 seconds. If the answer
            // still has not taken effect by then, the state is printed as it is rather than
            // failing.
            Thread.sleep(50);
        }
        System.out.println("EVENT_PATH.txt: \"" + Utils.loadInternalFile(context, "EVENT_PATH.txt")
                + "\", EVENT_FRAME_PATH.txt: \"" + Utils.loadInternalFile(context, "EVENT_FRAME_PATH.txt") + "\"");
        // A key not yet stored reads as 0 through the default passed here.
        System.out.println("report_number " + SharedPref.getInt(context, "report_number", 0)
                + ", report_fail_number " + SharedPref.getInt(context, "report_fail_number", 0)
                + ", interval starts at \"" + SharedPref.getString(context, "collect_event_date") + "\"");
    }

    /**
     * "HTTP/1.1 200 OK" counts as a success and "HTTP/1.1 200 NOT OK" does not, though both end in
     * " OK". After a success, handling is done once both event files are gone. After a failure, it
     * is done once report_fail_number is at least 2.
     */
    private boolean handled(String status, int sent) {
        if (status.endsWith(" OK") && !status.endsWith("NOT OK")) {
            return !context.getFileStreamPath("EVENT_PATH.txt").exists() && !context.getFileStreamPath("EVENT_FRAME_PATH.txt").exists();
        }
        return SharedPref.getInt(context, "report_fail_number", 0) >= 2;
    }
}
