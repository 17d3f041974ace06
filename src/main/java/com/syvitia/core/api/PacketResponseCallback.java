/*
 * Receives a response's return code, message, sequence number and typed payload.
 */
package com.syvitia.core.api;

public interface PacketResponseCallback<T> {
    void onResponse(int ret, String msg, int seq, T data);
}
