package com.selnotro.atwork.api.sdk.online.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the online-status query: the users to look up.
 */
public class OnlineStatusRequest {

    @SerializedName("user_ids")
    public List<String> userIds;
}
