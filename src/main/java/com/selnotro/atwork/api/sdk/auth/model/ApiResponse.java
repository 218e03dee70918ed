/*
 * Gson fills code and token from the chat service's reply, and getToken returns the token field as
 * it was read.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * The chat service's token reply: {"code":0,"token":"..."}.
 */
public class ApiResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("token")
    public String token;

    public String getToken() {
        return token;
    }
}
