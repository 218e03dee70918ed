/*
 * Holds the body for giving a red envelope to one receiver, with receiver id, domain and name,
 * participant type, greeting, envelope type, amount, count and pay password. newInstance gives an
 * empty instance and chained setters fill it. Two of the setters turn typed values (a rule, a
 * participant type) into the strings that are stored.
 */
package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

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

    @SerializedName("receiver_name")
    public String receiverName;

    /** The money given, in cents, shared in count shares. */
    @SerializedName("amount")
    public long amount;

    /**
     * amount and count are primitives, unlike the String fields, so they can never be null: if
     * they are not set they stay 0.
     */
    @SerializedName("count")
    public int count;

    @SerializedName("pay_password")
    public String payPassword;

    /**
     * A plain constructor call; every setter returns this, so the whole body is filled in one
     * chain.
     */
    public static GiveRedEnvelopeRequest2 newInstance() {
        return new GiveRedEnvelopeRequest2();
    }

    /**
     * Stores the string that rule.name() returns, so the JSON carries that name rather than the
     * object. A null rule throws NullPointerException here.
     */
    public GiveRedEnvelopeRequest2 setRule(RedEnvelopeRule rule) {
        this.envelopeType = rule.name();
        return this;
    }

    public GiveRedEnvelopeRequest2 setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public GiveRedEnvelopeRequest2 setCount(int count) {
        this.count = count;
        return this;
    }

    public GiveRedEnvelopeRequest2 setPayPassword(String payPassword) {
        this.payPassword = payPassword;
        return this;
    }

    /**
     * Stores participantType.stringValue(); a null participant type throws NullPointerException
     * before anything is set.
     */
    public GiveRedEnvelopeRequest2 setParticipantType(ParticipantType participantType) {
        this.participantType = participantType.stringValue();
        return this;
    }

    /**
     * The setter names differ from the fields: setParticipantId fills receiver_id,
     * setParticipantDomainId fills receiver_domain_id, and setParticipantName fills receiver_name.
     */
    public GiveRedEnvelopeRequest2 setParticipantId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public GiveRedEnvelopeRequest2 setParticipantDomainId(String receiverDomainId) {
        this.receiverDomainId = receiverDomainId;
        return this;
    }

    public GiveRedEnvelopeRequest2 setParticipantName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public GiveRedEnvelopeRequest2 setCongratulations(String congratulations) {
        this.congratulations = congratulations;
        return this;
    }
}
