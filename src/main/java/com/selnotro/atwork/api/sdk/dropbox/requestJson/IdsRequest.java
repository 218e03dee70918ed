package com.selnotro.atwork.api.sdk.dropbox.requestJson;

import com.google.gson.annotations.SerializedName;

/** A body naming the items an operation acts on. */
public class IdsRequest {

    @SerializedName("ids")
    public String[] ids;
}
