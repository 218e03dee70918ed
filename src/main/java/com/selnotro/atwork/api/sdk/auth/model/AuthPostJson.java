package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** The body of a password-less check of a mobile number: the number, its verify code, and whether username is RSA-encrypted. */
public class AuthPostJson {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("username")
    public String username;

    @SerializedName("verify_code")
    public String verifyCode;

    @SerializedName("encrypted")
    public boolean encrypted;
}
