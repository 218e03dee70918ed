package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.api.sdk.net.HttpResult;

/**
 * Result of an API task that hands back the whole HttpResult. Success comes as onSuccess, which by
 * default hands on to onCallSuccess and then onResponse; failure comes as networkFail, which by
 * default hands on to onFailure. An implementation overrides the ones it uses.
 */
public interface ApiCallback2 extends BaseCallback {

    default void onSuccess(HttpResult result) {
        onCallSuccess(result);
    }

    default void onCallSuccess(HttpResult result) {
        onResponse(result);
    }

    default void onResponse(HttpResult result) {
    }

    @Override
    default void networkFail(int errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }

    default void onFailure(int errorCode, String errorMsg) {
    }
}
