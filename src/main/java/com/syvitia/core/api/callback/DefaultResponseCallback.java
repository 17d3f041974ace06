/*
 * Passes the response payload through unchanged, so the listener receives the same type the
 * response carried, together with the return code.
 */
package com.syvitia.core.api.callback;

import com.syvitia.core.listener.ApiCallback;
import com.syvitia.core.module.recycler.SoftApiCallback;

public class DefaultResponseCallback<T> extends TransferResponseCallback<T, T> {

    public DefaultResponseCallback(SoftApiCallback<T> softApiCallback) {
        super(softApiCallback);
    }

    public DefaultResponseCallback(ApiCallback<T> apiCallback) {
        super(apiCallback);
    }

    @Override
    protected T transfer(int ret, String msg, int seq, T data) {
        return data;
    }
}
