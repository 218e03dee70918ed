package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The wallet service's reply to this request; status 0 means it was done.
 */
public class VerifyWalletMobileSecureCodeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {
        /** The transaction the verified code opens. */
        @SerializedName("transaction_id")
        public String transactionId;

        /** Stands for the verified mobile when the first pay password is set. */
        @SerializedName("capture_code")
        public String captureCode;
    }
}
