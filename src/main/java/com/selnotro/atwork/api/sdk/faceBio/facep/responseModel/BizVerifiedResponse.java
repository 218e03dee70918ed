/*
 * The verdict fields sit nested under result, which stays null when the reply carries no result
 * key.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The verdict on a live detection; status 0 means verified.
 */
public class BizVerifiedResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {
        /**
         * Stays false when the key is absent, since Gson leaves the primitive at its default.
         */
        @SerializedName("verified")
        public boolean verified;

        @SerializedName("confidence")
        public double confidence;

        @SerializedName("error_message")
        public String errorMessage;
    }
}
