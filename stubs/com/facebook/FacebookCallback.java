// Stand-in for Facebook's result callback interface (success / cancel / error).
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
