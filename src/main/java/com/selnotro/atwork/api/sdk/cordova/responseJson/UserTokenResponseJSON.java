/*
 * Gson reads the nested result object, mapping its access_token key onto token, and getToken
 * unwraps it.
 */
package com.selnotro.atwork.api.sdk.cordova.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * {"status":0,"result":{"access_token":"..."}}: a short-lived access token.
 */
public class UserTokenResponseJSON extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("access_token")
        public String token;
    }

    public String getToken() {
        // Returns null both when result is missing and when it carries no access_token.
        return result == null ? null : result.token;
    }
}
