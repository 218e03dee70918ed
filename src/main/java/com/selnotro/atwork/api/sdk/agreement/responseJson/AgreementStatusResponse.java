package com.selnotro.atwork.api.sdk.agreement.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The reply to the agreement-status query; its result tells whether the user still has to agree.
 */
public class AgreementStatusResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    /** The user has signed the agreement, or there is none to sign. */
    public boolean isSigned() {
        return result == null || result.signed;
    }

    public static class Result {
        @SerializedName("signed")
        public boolean signed;
    }
}
