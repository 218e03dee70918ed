package com.selnotro.atwork.api.sdk.user.request;

import com.google.gson.annotations.SerializedName;

/** The body of a change of the user's signature. */
public class ModifySignatureRequest {

    @SerializedName("signature")
    public String signature;
}
