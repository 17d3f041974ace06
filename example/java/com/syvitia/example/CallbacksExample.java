/*
 * Runs three scenarios of the core response callbacks in one Robolectric test and prints a line
 * before and after each step, so the output shows when a callback fires and on which thread. Every
 * callback comes from printing(), whose onResult prints its name, ret, data and current thread
 * name. Posted deliveries run only when runMainLooper() idles the main looper, so an onResult line
 * appears after that call's "main looper runs" line. main() runs the test through JUnitCore,
 * prints each failure's trace and exits with 0 on success or 1 otherwise.
 */
package com.syvitia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.core.api.callback.DefaultResponseCallback;
import com.syvitia.core.api.callback.RetResponseCallback;
import com.syvitia.core.listener.ApiCallback;
import com.syvitia.core.module.recycler.DefaultApiRecycler;
import com.syvitia.core.module.recycler.IApiRecycler;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the callback library (com.syvitia.core) under Robolectric: a response from a worker thread
 * delivered once on the main looper, a ret filtered with callbackWhenRet, and recycled callbacks
 * that never fire.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbacksExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(CallbacksExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The recycler goes to the ApiCallback constructor as given: the first two scenarios pass
     * null, and the third passes the DefaultApiRecycler that both of its callbacks share.
     */
    private static <T> ApiCallback<T> printing(final String name, IApiRecycler recycler) {
        return new ApiCallback<T>(recycler) {
            @Override
            public void onResult(int ret, T data) {
                System.out.println("  " + name + ".onResult(" + ret + ", " + data + ") on thread " + Thread.currentThread().getName());
            }
        };
    }

    private static void runMainLooper(String what) {
        System.out.println("  main looper runs (" + what + ")");
        // idle() runs the tasks already queued on the main looper and then returns; work posted
        // later waits for the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        System.out.println("1. DefaultResponseCallback: a response from a worker thread, then a second one");
        final DefaultResponseCallback<String> profile = new DefaultResponseCallback<>(CallbacksExample.<String>printing("profile", null));
        Thread worker = new Thread(() -> profile.onResponse(0, "ok", 1, "{\"name\":\"Ann\"}"), "worker");
        worker.start();
        // Joining before the looper runs makes sure the worker has called onResponse, so whatever
        // it posted is queued when idle() runs.
        worker.join();
        System.out.println("  worker thread answered ret 0");
        runMainLooper("delivers it");
        // This is the same callback with a second response, sent from the main thread this time;
        // the next looper run is expected to print nothing.
        profile.onResponse(0, "ok", 2, "{\"name\":\"Bob\"}");
        System.out.println("  a second response ret 0 arrived");
        runMainLooper("nothing more: delivered once only");

        System.out.println("2. RetResponseCallback.callbackWhenRet(0).setLog(\"Login\", \"login\")");
        // The callback is typed Integer because, as the printed line below says, it receives the
        // ret value as its data.
        RetResponseCallback<String> login = new RetResponseCallback<>(CallbacksExample.<Integer>printing("login", null));
        login.callbackWhenRet(0).setLog("Login", "login");
        // Ret 7 differs from the 0 given to callbackWhenRet, so no onResult line should follow.
        // The tag "Login" from setLog is the one read back from ShadowLog at the end of this
        // scenario.
        login.onResponse(7, "denied", 3, "payload");
        System.out.println("  response ret 7 (filtered: released without a call)");
        runMainLooper("no call");
        RetResponseCallback<String> retry = new RetResponseCallback<>(CallbacksExample.<Integer>printing("retry", null));
        retry.callbackWhenRet(0).onResponse(0, "ok", 4, "payload");
        System.out.println("  another one, response ret 0 (the ret itself is the data)");
        runMainLooper("delivers it");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Login")) {
            System.out.println("  log Login: " + item.msg);
        }

        System.out.println("3. DefaultApiRecycler: one response already posted, one still to come");
        DefaultApiRecycler screen = new DefaultApiRecycler();
        DefaultResponseCallback<String> posted = new DefaultResponseCallback<>(CallbacksExample.<String>printing("posted", screen));
        DefaultResponseCallback<String> later = new DefaultResponseCallback<>(CallbacksExample.<String>printing("later", screen));
        // The order matters. posted answers before recycleApiCallbacks(), so its delivery is
        // already waiting on the main looper, while later answers after it; the looper run then
        // shows that neither prints.
        posted.onResponse(0, "ok", 5, "items");
        screen.recycleApiCallbacks();
        System.out.println("  recycleApiCallbacks() (the screen closed)");
        later.onResponse(0, "ok", 6, "mail");
        System.out.println("  the second response arrived");
        runMainLooper("neither fires");
        System.out.println("done");
    }
}
