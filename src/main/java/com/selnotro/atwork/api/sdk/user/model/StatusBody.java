package com.selnotro.atwork.api.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a status update: the user's status message.
 */
public class StatusBody {

    @SerializedName("status")
    public String status;
}
