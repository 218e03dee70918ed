package com.selnotro.atwork.infrastructure.model.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * One share of a red envelope that a user grabbed: who, how much (in cents) and when (ms); the
 * luckiest share of a finished lucky envelope is marked.
 */
public class RedEnvelopeGrabRecord {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("money")
    public long money;

    @SerializedName("grab_time")
    public long grabTime;

    @SerializedName("luckiest")
    public boolean luckiest;
}
