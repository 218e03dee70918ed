package com.selnotro.atwork.manager.callback;

/**
 * Receives the result of a lookup that finishes later.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);
}
