/*
 * Maps the token reply into nested holders; the token is reached as result.mTokenInfo.mBizToken,
 * and any missing level leaves a null along that chain.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * {"status":0,"result":{"token_info":{"biz_token":"..."}}}: the token a live detection starts with.
 */
public class BizTokenResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("token_info")
        public TokenInfo mTokenInfo;
    }

    public static class TokenInfo {
        @SerializedName("biz_token")
        public String mBizToken;
    }
}
