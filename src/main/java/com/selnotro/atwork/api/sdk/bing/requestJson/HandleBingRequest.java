package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's confirmation of a bing they received.
 */
public class HandleBingRequest {

    @SerializedName("bing_id")
    public String bingId;
}
