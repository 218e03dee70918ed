package com.selnotro.atwork.api.sdk.user.callback;

import com.selnotro.atwork.api.sdk.user.ApiCallbacks;

/** The data callback of ApiCallbacks, under the names the contact card implements (onSuccess, onFailure). */
public interface DataCallback extends ApiCallbacks.DataCallback {

    void onSuccess(Object... result);

    void onFailure(int errorCode, String errorMsg);

    @Override
    default void onDataLoaded(Object... dataObjects) {
        onSuccess(dataObjects);
    }

    @Override
    default void onError(int code, String errorMessage) {
        onFailure(code, errorMessage);
    }
}
