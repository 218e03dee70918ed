/*
 * Gson model holding an organization id read from the JSON field "org_id".
 */
package com.selnotro.atwork.api.sdk.orgid;

import com.google.gson.annotations.SerializedName;

public class OrgIdInfo {

    @SerializedName("org_id")
    public String orgId;
}
