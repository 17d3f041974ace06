/*
 * Base for result listeners; each may carry a recycler that tracks its pending deliveries so they
 * can be cancelled together.
 */
package com.syvitia.core.listener;

import com.syvitia.core.module.recycler.IApiRecycler;

public abstract class ApiCallback<T> {

    private IApiRecycler mApiRecycler;

    public ApiCallback(IApiRecycler apiRecycler) {
        this.mApiRecycler = apiRecycler;
    }

    public IApiRecycler getRecycler() {
        return mApiRecycler;
    }

    public void onResult(int ret, String msg, T data) {
    }

    public abstract void onResult(int ret, T data);
}
