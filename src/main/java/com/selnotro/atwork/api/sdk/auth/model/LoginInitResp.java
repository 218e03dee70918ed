package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** What sign-in starts with: the server's RSA public key (Base64 X.509) that the account is encrypted with. */
public class LoginInitResp extends BasicResponseJSON {

    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("public_key")
        private String publicKey;

        public String getPublicKey() {
            return publicKey;
        }
    }
}
