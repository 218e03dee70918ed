package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

/**
 * The login user's answer to a schedule: accepted or rejected.
 */
public class ScheduleStatusRequest {

    @SerializedName("status")
    public String status;
}
