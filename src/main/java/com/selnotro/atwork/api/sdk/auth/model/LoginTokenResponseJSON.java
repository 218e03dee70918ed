package com.selnotro.atwork.api.sdk.auth.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The answer to a sign-in: the access and refresh tokens and the signed-in user's id.
 */
public class LoginTokenResponseJSON extends BasicResponseJSON {

    public static class Result {

        @SerializedName("access_token")
        public String accessToken;

        @SerializedName("refresh_token")
        public String refreshToken;

        @SerializedName("client_id")
        public String clientId;

        @SerializedName("domain_id")
        public String domainId;

        @SerializedName("expire_time")
        public long expireTime;

        @SerializedName("new_device")
        public boolean newDevice;
    }

    @SerializedName("result")
    public Result result;

    /** Stores the tokens and user id as the signed-in user's. */
    public void save(Context context) {
        LoginUserInfo.getInstance().setLoginToken(context, result.accessToken, result.refreshToken, result.clientId, result.domainId);
    }
}
