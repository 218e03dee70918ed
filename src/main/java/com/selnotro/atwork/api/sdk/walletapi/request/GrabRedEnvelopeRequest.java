package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;

/**
 * Grabs a share of a red envelope; its id also goes into the request address.
 */
public class GrabRedEnvelopeRequest {

    @SerializedName("red_envelope_id")
    public String redEnvelopeId;
}
