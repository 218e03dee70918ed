/*
 * Holds the body of a red envelope request, with transaction id, secure code, user id and pay
 * password, each written under its SerializedName key. builder returns an empty instance, and the
 * chained setters fill it in.
 */
package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;
/**
 * The body of this wallet request.
 */
public class GiveRedEnvelopeRequest {

    /**
     * builder returns a plain new instance rather than a separate builder object, so the value the
     * chain ends with is itself the body.
     */
    public static GiveRedEnvelopeRequest builder() {
        return new GiveRedEnvelopeRequest();
    }

    @SerializedName("transaction_id")
    public String transactionId;

    @SerializedName("secure_code")
    public String secureCode;

    /** With a secure code check's capture code: whose pay password is set (first-time path). */
    @SerializedName("user_id")
    public String userId;

    @SerializedName("pay_password")
    public String payPassword;

    /**
     * Each setter returns this so calls chain. Calling one twice keeps the last value, and a field
     * never set stays null.
     */
    public GiveRedEnvelopeRequest userId(String userId) {
        this.userId = userId;
        return this;
    }

    public GiveRedEnvelopeRequest payPassword(String payPassword) {
        this.payPassword = payPassword;
        return this;
    }

    public GiveRedEnvelopeRequest withTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public GiveRedEnvelopeRequest withSecureCode(String secureCode) {
        this.secureCode = secureCode;
        return this;
    }
}
