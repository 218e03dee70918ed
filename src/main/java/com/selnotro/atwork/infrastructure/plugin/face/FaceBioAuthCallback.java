package com.selnotro.atwork.infrastructure.plugin.face;

/**
 * Outcome of a face sign-in request: the parsed reply, or the error code and message.
 */
public interface FaceBioAuthCallback<T> {

    void onSuccess(T result);

    void onError(int errorCode, String errorMsg);
}
