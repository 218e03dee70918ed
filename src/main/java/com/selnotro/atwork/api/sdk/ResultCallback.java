package com.selnotro.atwork.api.sdk;

/**
 * Result of a wallet task: onSuccess with the result, or a failure. A dispatched failure reaches
 * onFailure, which by default hands on to onError, so an implementation overrides either.
 */
public interface ResultCallback<T> extends BaseCallback {

    void onSuccess(T result);

    default void onFailure(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }

    default void onError(int errorCode, String errorMsg) {
    }

    @Override
    default void networkFail(int errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }
}
