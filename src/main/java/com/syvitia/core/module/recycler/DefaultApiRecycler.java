/*
 * Tracks pending SoftApiCallbacks so their owner can cancel all of them at once; callbacks
 * register when created, remove themselves when consumed, and recycleApiCallbacks clears whatever
 * remains.
 */
package com.syvitia.core.module.recycler;

import android.support.v4.util.ArrayMap;

public class DefaultApiRecycler implements IApiRecycler {
    private volatile ArrayMap<SoftApiCallback, SoftApiCallback> mSoftApiCallbacks;

    @Override
    public void collectCallback(SoftApiCallback softApiCallback) {
        // The map is created lazily under the instance lock, so concurrent first registrations
        // share one map.
        synchronized (this) {
            if (mSoftApiCallbacks == null) {
                mSoftApiCallbacks = new ArrayMap<>();
            }
        }
        synchronized (mSoftApiCallbacks) {
            mSoftApiCallbacks.put(softApiCallback, softApiCallback);
        }
    }

    @Override
    public void consumed(SoftApiCallback softApiCallback) {
        if (mSoftApiCallbacks != null) {
            synchronized (mSoftApiCallbacks) {
                mSoftApiCallbacks.remove(softApiCallback);
            }
        }
    }

    public void recycleApiCallbacks() {
        if (mSoftApiCallbacks != null) {
            synchronized (mSoftApiCallbacks) {
                // recycle nulls each callback's listener, so deliveries still queued on the main
                // thread find nothing and do not run.
                for (SoftApiCallback softApiCallback : mSoftApiCallbacks.values()) {
                    softApiCallback.recycle();
                }
                mSoftApiCallbacks.clear();
            }
        }
    }
}
