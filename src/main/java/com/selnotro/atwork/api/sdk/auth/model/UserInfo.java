package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** The user's own details as they are updated, with the organization (companyCode) they belong to. */
public class UserInfo {

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("intro")
    public String intro;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("org_code")
    public String companyCode;
}
