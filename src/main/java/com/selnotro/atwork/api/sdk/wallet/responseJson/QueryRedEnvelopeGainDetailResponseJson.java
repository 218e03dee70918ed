package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The wallet service's reply to this request; status 0 means it was done.
 */
public class QueryRedEnvelopeGainDetailResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public GainDetail result;

    /** A red envelope's details: what was given and who grabbed how much. */
    public static class GainDetail {
    }
}
