package com.selnotro.atwork.api.sdk.user.callback;

import androidx.annotation.NonNull;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * Receives a user's details from the server.
 */
public interface UserInfoCallback extends BaseCallback {

    void onSuccess(@NonNull User user);
}
