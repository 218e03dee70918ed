package com.selnotro.atwork.manager.callback;

/**
 * Receives the result of an asynchronous load, on the main thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);
}
