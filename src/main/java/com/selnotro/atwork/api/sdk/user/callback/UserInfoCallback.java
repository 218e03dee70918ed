package com.selnotro.atwork.api.sdk.user.callback;

import androidx.annotation.NonNull;

import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * Receives a user's details from the server: the user-info callback of ApiCallbacks, under the
 * name the login flow implements (onSuccess).
 */
public interface UserInfoCallback extends ApiCallbacks.UserInfoCallback {

    void onSuccess(@NonNull User user);

    @Override
    default void onUserLoaded(User user) {
        onSuccess(user);
    }

    /** By default told as onFail, as the contact lists name it. */
    @Override
    default void onError(int errorCode, String errorMsg) {
        onFail(errorCode, errorMsg);
    }

    default void onFail(int errorCode, String errorMsg) {
    }
}
