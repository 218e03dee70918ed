package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;

/**
 * Grabs a share of a red envelope; its id also goes into the request address.
 */
public class GrabRedEnvelopeRequest {

    @SerializedName("red_envelope_id")
    public String redEnvelopeId;

    /** Who sent the envelope's message to (a user or a discussion id), and that target's type. */
    @SerializedName("to")
    public String to;

    @SerializedName("to_type")
    public String toType;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The envelope's transaction id is the id that the request names. */
    public static class Builder {
        private final GrabRedEnvelopeRequest request = new GrabRedEnvelopeRequest();

        public Builder setTransactionId(String transactionId) {
            request.redEnvelopeId = transactionId;
            return this;
        }

        public Builder setTo(String to) {
            request.to = to;
            return this;
        }

        public Builder setToType(String toType) {
            request.toType = toType;
            return this;
        }

        public GrabRedEnvelopeRequest build() {
            return request;
        }
    }
}
