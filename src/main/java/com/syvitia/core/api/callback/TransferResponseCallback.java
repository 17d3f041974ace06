/*
 * Converts a raw response through the subclass's transfer and hands the result to a
 * SoftApiCallback for one delivery on the main thread. setLog and callbackWhenRet configure it
 * fluently before the response arrives; onResponse logs if asked, converts, and then either
 * delivers or, when a required return code is not matched, releases the callback unused.
 */
package com.syvitia.core.api.callback;

import com.syvitia.android.util.MLog;
import com.syvitia.core.api.PacketResponseCallback;
import com.syvitia.core.listener.ApiCallback;
import com.syvitia.core.module.recycler.SoftApiCallback;

public abstract class TransferResponseCallback<ORG_T, NEW_T> implements PacketResponseCallback<ORG_T> {
    private SoftApiCallback<NEW_T> mSoftApiCallback;
    private int mCondRet;
    private boolean mHasCondRet;

    private String mLogTag;
    private String mLog;

    public TransferResponseCallback(SoftApiCallback<NEW_T> softApiCallback) {
        this.mSoftApiCallback = softApiCallback;
    }

    public TransferResponseCallback(ApiCallback<NEW_T> apiCallback) {
        this.mSoftApiCallback = SoftApiCallback.get(apiCallback);
    }

    public TransferResponseCallback<ORG_T, NEW_T> setLog(String tag, String log) {
        mLogTag = tag;
        mLog = log;
        return this;
    }

    public TransferResponseCallback<ORG_T, NEW_T> callbackWhenRet(int cond_ret) {
        mHasCondRet = true;
        mCondRet = cond_ret;
        return this;
    }

    @Override
    public void onResponse(int ret, String msg, int seq, ORG_T data) {
        // Logging runs only when setLog supplied a message; the ret is appended to that stored
        // message.
        if (mLog != null) {
            mLog = mLog + " ret: " + ret;
            if (mLogTag != null) {
                MLog.d(mLogTag, mLog);
            } else {
                MLog.d(mLog);
            }
        }

        // transfer runs even when its result is then dropped.
        NEW_T newData = transfer(ret, msg, seq, data);
        if (mSoftApiCallback != null) {
            // After callbackWhenRet(0), ret 1 releases the callback unused, while ret 0 delivers
            // newData.
            if (mHasCondRet && ret != mCondRet) {
                mSoftApiCallback.consumed();
            } else {
                mSoftApiCallback.callbackOnce(ret, newData);
            }
        }
    }

    /**
     * 取消回调
     */
    public void consumed() {
        if (mSoftApiCallback != null) {
            mSoftApiCallback.consumed();
        }
    }

    protected abstract NEW_T transfer(int ret, String msg, int seq, ORG_T data);
}
