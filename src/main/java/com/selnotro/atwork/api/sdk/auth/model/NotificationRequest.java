package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** A verification code to be sent: to whom (recipient) by which way (type), its length (bits), how long it lives and how long until the next may be asked for. */
public class NotificationRequest {

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("type")
    public String type;

    @SerializedName("recipient")
    public String recipient;

    @SerializedName("addresser")
    public String addresser;

    @SerializedName("subsystem")
    public String subsystem;

    @SerializedName("bits")
    public int bits;

    @SerializedName("frozen_seconds")
    public long frozenSeconds;

    @SerializedName("survival_seconds")
    public long survivalSeconds;

    @SerializedName("check_in")
    public boolean checkIn;
}
