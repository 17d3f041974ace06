/*
 * Registry that SoftApiCallbacks join on creation and leave when consumed.
 */
package com.syvitia.core.module.recycler;

public interface IApiRecycler {
    void collectCallback(SoftApiCallback softApiCallback);

    void consumed(SoftApiCallback softApiCallback);
}
