/*
 * One organization search hit as Gson maps it from the JSON keys; every field is a string,
 * telephone and serial number included.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;

/** An organization found by name. */
public class CompanyItem {

    @SerializedName("name")
    public String name;

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("logo")
    public String logo;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("serial_number")
    public String serialNumber;

    @SerializedName("telephone")
    public String telephone;
}
