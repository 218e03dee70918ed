/*
 * Holds only a transaction id, written under transaction_id, and set through the chained
 * withTransactionId on the fresh instance that builder returns.
 */
package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;
/**
 * The body of this wallet request.
 */
public class RedEnvelopeOpenRequest {

    public static RedEnvelopeOpenRequest builder() {
        return new RedEnvelopeOpenRequest();
    }

    @SerializedName("transaction_id")
    public String transactionId;

    public RedEnvelopeOpenRequest withTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }
}
