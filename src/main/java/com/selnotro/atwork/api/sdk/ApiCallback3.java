package com.selnotro.atwork.api.sdk;

/**
 * Result of an API task: onSuccess with the result, or a failure. Tasks report failure through
 * onFailure, which by default hands on to onFail, networkFail and then onError, so an
 * implementation overrides whichever of the four it uses. It is a ResultCallback, so the wallet
 * tasks take it too.
 */
public interface ApiCallback3<T> extends ResultCallback<T> {

    @Override
    void onSuccess(T result);

    @Override
    default void onFailure(int errorCode, String errorMsg) {
        onFail(errorCode, errorMsg);
    }

    default void onFail(int errorCode, String errorMsg) {
        networkFail(errorCode, errorMsg);
    }

    @Override
    default void networkFail(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }

    @Override
    default void onError(int errorCode, String errorMsg) {
    }
}
