package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;

/**
 * Gives a red envelope to one receiver: a user, or a discussion (participantType).
 */
public class GiveRedEnvelopeRequest2 {

    @SerializedName("receiver_id")
    public String receiverId;

    @SerializedName("receiver_domain_id")
    public String receiverDomainId;

    @SerializedName("participant_type")
    public String participantType;

    @SerializedName("congratulations")
    public String congratulations;

    @SerializedName("envelope_type")
    public String envelopeType;
}
