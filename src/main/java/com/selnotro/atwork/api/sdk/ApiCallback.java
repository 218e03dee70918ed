package com.selnotro.atwork.api.sdk;

/**
 * Result of an API call. Callers report success with onSuccess (with or without the result) and
 * failure with onError or onFailure; each of these hands on to the next by default, ending at
 * networkFail, so an implementation overrides the ones it cares about.
 */
public interface ApiCallback<T> extends BaseCallback {

    /** Success without a result; by default onSuccess(null). */
    default void onSuccess() {
        onSuccess(null);
    }

    default void onSuccess(T result) {
    }

    default void onFailure(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }

    default void onError(int errorCode, String errorMsg) {
        networkFail(errorCode, errorMsg);
    }

    @Override
    default void networkFail(int errorCode, String errorMsg) {
    }
}
