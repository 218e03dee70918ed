/*
 * Callback interface that delivers a result together with a success flag.
 */
package com.selnotro.atwork.callback2;

public interface Callback2<T> {
    void onResult(T t, boolean isSuccess);
}
