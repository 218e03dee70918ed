package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** What a registration is prepared with: the phone number (username), the code sent to it, the domain and the client's address. */
public class LoginContext {

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("ip")
    public String ip;

    @SerializedName("secure_code")
    public String secureCode;

    @SerializedName("username")
    public String username;
}
