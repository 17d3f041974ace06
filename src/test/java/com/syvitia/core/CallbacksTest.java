/*
 * Checks the core response callbacks under Robolectric. Every callback made by record() appends
 * "name ret data onMain" to calls, where onMain says whether it ran on the main looper. The shared
 * recycler appends to released on each consumed() call, so released.size() counts releases.
 * Deliveries posted to the main looper run only when runMainLooper() idles it, so assertions made
 * before that see only what ran at once.
 */
package com.syvitia.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.core.api.callback.DefaultResponseCallback;
import com.syvitia.core.api.callback.RetResponseCallback;
import com.syvitia.core.listener.ApiCallback;
import com.syvitia.core.module.recycler.DefaultApiRecycler;
import com.syvitia.core.module.recycler.IApiRecycler;
import com.syvitia.core.module.recycler.SoftApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    private final List<String> calls = new ArrayList<>();
    private final List<String> released = new ArrayList<>();
    /**
     * collectCallback is empty, so this recycler never recycles anything; it only counts
     * consumed() calls.
     */
    private final IApiRecycler recycler = new IApiRecycler() {
        @Override
        public void collectCallback(SoftApiCallback callback) {
        }

        @Override
        public void consumed(SoftApiCallback callback) {
            released.add("released");
        }
    };

    private <T> ApiCallback<T> record(String name, IApiRecycler recycler) {
        return new ApiCallback<T>(recycler) {
            @Override
            public void onResult(int ret, T data) {
                // myLooper() equals the main looper only when onResult runs on the main thread,
                // which the recorded true or false shows.
                calls.add(name + " " + ret + " " + data + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
    }

    private static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void responseFromAWorkerThreadIsDeliveredOnTheMainLooper() throws Exception {
        DefaultResponseCallback<String> callback = new DefaultResponseCallback<>(record("a", recycler));
        Thread worker = new Thread(() -> callback.onResponse(0, "msg", 1, "data"));
        worker.start();
        worker.join();
        // The worker thread has finished, yet nothing has been recorded: the call waits for the
        // main looper.
        assertEquals(0, calls.size());
        runMainLooper();
        assertEquals("[a 0 data true]", calls.toString());
        assertEquals(1, released.size());
    }

    @Test
    public void deliveredOnceOnly() {
        DefaultResponseCallback<String> callback = new DefaultResponseCallback<>(record("a", recycler));
        callback.onResponse(0, "msg", 1, "first");
        // A second response arrives before the looper runs, and a third after it; only the first
        // is recorded, and the callback is released once.
        callback.onResponse(0, "msg", 2, "second");
        runMainLooper();
        callback.onResponse(0, "msg", 3, "third");
        runMainLooper();
        assertEquals("[a 0 first true]", calls.toString());
        assertEquals(1, released.size());
    }

    @Test
    public void aFilteredRetReleasesWithoutCalling() {
        // Ret 5 fails the callbackWhenRet(0) filter, so nothing is recorded, yet the callback is
        // still released once and "login ret: 5" is logged under the tag given to setLog.
        new RetResponseCallback<String>(record("a", recycler)).callbackWhenRet(0).setLog("Login", "login").onResponse(5, "msg", 1, "data");
        runMainLooper();
        assertEquals("[]", calls.toString());
        assertEquals(1, released.size());
        assertEquals("login ret: 5", ShadowLog.getLogsForTag("Login").get(0).msg);
        // A null recycler is allowed. The recorded data 0 equals the ret, so this callback is
        // handed the ret as its data.
        new RetResponseCallback<String>(record("b", null)).callbackWhenRet(0).onResponse(0, "msg", 1, "data");
        runMainLooper();
        assertEquals("[b 0 0 true]", calls.toString());
    }

    @Test
    public void recycledCallbacksNeverFire() {
        DefaultApiRecycler recycler = new DefaultApiRecycler();
        DefaultResponseCallback<String> posted = new DefaultResponseCallback<>(record("a", recycler));
        DefaultResponseCallback<String> pending = new DefaultResponseCallback<>(record("b", recycler));
        // posted answers before recycleApiCallbacks() and pending answers after it; neither is
        // recorded.
        posted.onResponse(0, "msg", 1, "data");
        recycler.recycleApiCallbacks();
        pending.onResponse(0, "msg", 2, "data");
        runMainLooper();
        assertEquals("[]", calls.toString());
    }

    @Test
    public void callbackOnceSkipsFailuresAndNullData() {
        SoftApiCallback<String> failed = SoftApiCallback.get(record("a", recycler));
        // a gets false and b gets null data, so neither is recorded, and a's later call with true
        // does not fire either. Only c is recorded, and released reaches 3, one for each callback.
        failed.callbackOnce(1, "data", false);
        SoftApiCallback.<String>get(record("b", recycler)).callbackOnce(0, null, true);
        failed.callbackOnce(0, "data", true);
        SoftApiCallback.get(record("c", recycler)).callbackOnce(0, "data", true);
        runMainLooper();
        assertEquals("[c 0 data true]", calls.toString());
        assertEquals(3, released.size());
    }

    @Test
    public void anExceptionInACallbackDoesNotEscape() {
        // This callback throws from onResult. The next callback is still recorded, and
        // runMainLooper() returns normally, so the exception does not leave the delivery.
        new DefaultResponseCallback<String>(new ApiCallback<String>(null) {
            @Override
            public void onResult(int ret, String data) {
                throw new IllegalStateException("thrown by the callback");
            }
        }).onResponse(0, "msg", 1, "data");
        new DefaultResponseCallback<String>(record("b", null)).onResponse(0, "msg", 2, "data");
        runMainLooper();
        assertEquals("[b 0 data true]", calls.toString());
    }
}
