package com.selnotro.atwork.api.sdk.faceBio.facep.requestModel;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to verify a live-detection run, named by the biz token it was started with.
 */
public class BizVerifyRequest {

    @SerializedName("biz_token")
    public String bizToken;

    @SerializedName("meglive_data")
    public String megliveData;
}
