package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;
/**
 * The body of this wallet request.
 */
public class GiveRedEnvelopeRequest {

    public static GiveRedEnvelopeRequest builder() {
        return new GiveRedEnvelopeRequest();
    }

    @SerializedName("transaction_id")
    public String transactionId;

    @SerializedName("secure_code")
    public String secureCode;

    public GiveRedEnvelopeRequest withTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public GiveRedEnvelopeRequest withSecureCode(String secureCode) {
        this.secureCode = secureCode;
        return this;
    }
}
