/*
 * Gson reads the status fields through the parent class and the org_code inside the reply's
 * "result" object into the nested Result.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** An organization created: its code. */
public class CreateOrgResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("org_code")
        public String orgCode;
    }
}
