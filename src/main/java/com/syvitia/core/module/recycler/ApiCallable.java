/*
 * Packages one return code and payload for delivery to an ApiCallback, which SoftApiCallback runs
 * later on the main thread.
 */
package com.syvitia.core.module.recycler;

import com.syvitia.core.listener.ApiCallback;

import java.util.concurrent.Callable;

public class ApiCallable<T> implements Callable<Void> {
    private SoftApiCallback<T> mSoftApiCallback;
    private final T mData;
    private final int mRet;

    public ApiCallable(SoftApiCallback<T> softApiCallback, int ret, T data) {
        this.mSoftApiCallback = softApiCallback;
        this.mRet = ret;
        this.mData = data;
    }

    @Override
    public Void call() throws Exception {
        if (mSoftApiCallback != null) {
            // consumed hands out the listener only the first time and detaches it from its
            // recycler, so a recycled or already delivered callback yields null and nothing runs.
            ApiCallback<T> apiCallback = mSoftApiCallback.consumed();
            if (apiCallback != null) {
                call(apiCallback);
            }
        }
        return null;
    }

    protected void call(ApiCallback<T> apiCallback) throws Exception {
        apiCallback.onResult(mRet, mData);
    }
}
