package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sign-in request for an access token. grant_type tells how the client proves who it is:
 * "password" with client_id and client_secret, or the grants its subclasses set.
 */
public class LoginTokenJSON {

    @Expose
    @SerializedName("grant_type")
    public String grantType = "password";

    @Expose
    @SerializedName("scope")
    public String scope = "user";

    @Expose
    @SerializedName("domain_id")
    public String domainId;

    @Expose
    @SerializedName("client_id")
    public String clientId;

    @Expose
    @SerializedName("client_secret")
    public String clientSecret;

    @Expose
    @SerializedName("device_id")
    public String deviceId;

    @Expose
    @SerializedName("device_platform")
    public String devicePlatform = "ANDROID";

    @Expose
    @SerializedName("verify_code")
    public String verifyCode;
}
