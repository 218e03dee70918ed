/*
 * Gson target for the reply that carries a discussion join QR code: its content string and how
 * long it stays valid.
 */
package com.selnotro.atwork.api.sdk.qrcode.responseModel;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class GetDiscussionJoinQrcodeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public DiscussionQrcodeResult result;


    public class DiscussionQrcodeResult {
        @SerializedName("content")
        public String content;

        @SerializedName("survival_seconds")
        private Long survivalSecondsAlt;

        @SerializedName("survivalSeconds")
        private Long survivalSeconds;

        /**
         * Prefers the "survival_seconds" value and falls back to "survivalSeconds"; if both are
         * absent, unboxing the null Long throws NullPointerException.
         */
        public long getSurvivalSeconds() {
            if (null == survivalSecondsAlt) {
                return survivalSeconds;
            }
            return survivalSecondsAlt;
        }

    }


}
