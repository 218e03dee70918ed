/*
 * Pairs a transaction id with a secure code as a request body. builder returns a new bare
 * instance, and the with-setters fill it in; a field left unset stays null.
 */
package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;
/**
 * The body of this wallet request.
 */
public class SecureCodeRedEnvelopeRequest {

    public static SecureCodeRedEnvelopeRequest builder() {
        return new SecureCodeRedEnvelopeRequest();
    }

    @SerializedName("transaction_id")
    public String transactionId;

    @SerializedName("secure_code")
    public String secureCode;

    public SecureCodeRedEnvelopeRequest withTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    /**
     * Returns this, so the two setters chain in either order.
     */
    public SecureCodeRedEnvelopeRequest withSecureCode(String secureCode) {
        this.secureCode = secureCode;
        return this;
    }
}
