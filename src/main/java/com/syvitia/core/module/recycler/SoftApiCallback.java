/*
 * Holds a listener that can be cut off before its result arrives and delivers that result at most
 * once on the main thread. get wraps a listener and registers it with the listener's recycler. A
 * delivery posts an ApiCallable whose call takes the listener through consumed, so whichever of
 * delivery, consumed or recycle runs first wins, and later ones find null.
 */
package com.syvitia.core.module.recycler;

import android.os.Handler;
import android.os.Looper;

import com.syvitia.android.util.MLog;
import com.syvitia.core.listener.ApiCallback;

public class SoftApiCallback<T> {
    private ApiCallback<T> mApiCallback = null;
    /**
     * Each instance gets its own handler on the main looper, so every delivery runs on the UI
     * thread whatever thread the caller is on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IApiRecycler mApiRecycler;

    public SoftApiCallback(ApiCallback<T> apiCallback, IApiRecycler apiRecycler) {
        this.mApiCallback = apiCallback;
        this.mApiRecycler = apiRecycler;
    }

    /**
     * Returns null for a null listener; without a recycler the wrapper still works but cannot be
     * cancelled in bulk.
     */
    public static <T> SoftApiCallback<T> get(ApiCallback<T> apiCallback) {
        SoftApiCallback<T> softApiCallback = null;
        if (apiCallback != null) {
            IApiRecycler apiRecycler = apiCallback.getRecycler();
            softApiCallback = new SoftApiCallback<>(apiCallback, apiRecycler);
            if (apiRecycler != null) {
                apiRecycler.collectCallback(softApiCallback);
            }
        }
        return softApiCallback;
    }

    /**
     * Detaches the callback from its recycler and hands it out once; later calls return null.
     */
    public ApiCallback<T> consumed() {
        if (mApiRecycler != null && mApiCallback != null) {
            mApiRecycler.consumed(this);
            mApiRecycler = null;
        }
        ApiCallback<T> apiCallback = mApiCallback;
        mApiCallback = null;
        return apiCallback;
    }

    /**
     * 回收内存
     */
    public void recycle() {
        mApiCallback = null;
        mApiRecycler = null;
    }

    /**
     * When success is false or data is null, nothing is posted and the listener is released
     * unused.
     */
    public void callbackOnce(int ret, T data, boolean success) {
        ApiCallable<T> apiCallable;
        if (success && data != null) {
            apiCallable = new ApiCallable<T>(this, ret, data);
        } else {
            apiCallable = null;
        }
        callbackOnce(apiCallable);
    }

    public void callbackOnce(int ret, T data) {
        ApiCallable<T> apiCallable = new ApiCallable<T>(this, ret, data);
        callbackOnce(apiCallable);
    }

    public void callbackOnce(final ApiCallable<T> apiCallable) {
        if (apiCallable != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        MLog.d("SoftApiCallback call");
                        apiCallable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A null callable releases the listener immediately.
            consumed();
        }
    }
}
