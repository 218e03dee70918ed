package com.selnotro.atwork.api.sdk.walletapi.request;

/**
 * GiveRedEnvelopeRequest2 under the name the red envelope manager uses.
 */
public class GiveSingleRedEnvelopeRequest extends GiveRedEnvelopeRequest2 {
}
