package com.selnotro.atwork.api.sdk.user.callback;

import com.selnotro.atwork.api.sdk.user.ApiCallbacks;

/** The action callback of ApiCallbacks, under the name the contact card implements (onFailure). */
public interface ActionCallback extends ApiCallbacks.ActionCallback {

    void onFailure(int errorCode, String errorMsg);

    @Override
    default void onFail(int errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }
}
