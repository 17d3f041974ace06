/*
 * Delivers only the response's return code as the result and discards the payload.
 */
package com.syvitia.core.api.callback;

import com.syvitia.core.listener.ApiCallback;

public class RetResponseCallback<T> extends TransferResponseCallback<T, Integer> {

    public RetResponseCallback(ApiCallback<Integer> apiCallback) {
        super(apiCallback);
    }

    @Override
    protected Integer transfer(int ret, String msg, int seq, T data) {
        return ret;
    }
}
