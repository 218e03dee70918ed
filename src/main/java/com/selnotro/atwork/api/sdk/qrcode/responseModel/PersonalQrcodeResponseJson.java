/*
 * Gson target for the reply that carries the user's personal QR code: its content string and
 * validity period.
 */
package com.selnotro.atwork.api.sdk.qrcode.responseModel;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class PersonalQrcodeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public PersonalQrcodeResult result;


    public class PersonalQrcodeResult {
        @SerializedName("content")
        public String content;

        @SerializedName("survival_seconds")
        private Long survivalSecondsAlt;

        @SerializedName("survivalSeconds")
        private Long survivalSeconds;

        /**
         * Reads "survival_seconds" first and uses "survivalSeconds" only when that is missing;
         * with neither present, unboxing the null Long throws NullPointerException.
         */
        public long getSurvivalSeconds() {
            if (null == survivalSecondsAlt) {
                return survivalSeconds;
            }
            return survivalSecondsAlt;
        }

    }


}
