/*
 * Gson reads the reply's nested result object, and getTicket unwraps it.
 */
package com.selnotro.atwork.api.sdk.cordova.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * {"status":0,"result":{"ticket":"..."}}: a one-time ticket that stands for the signed-in user.
 */
public class UserTicketResponseJSON extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("ticket")
        public String ticket;
    }

    public String getTicket() {
        // Returns null both when result is missing and when it has no ticket, so a caller cannot
        // tell those two cases apart.
        return result == null ? null : result.ticket;
    }
}
