package com.selnotro.atwork.api.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body of an update of the user's own fields; a field left null is not changed.
 */
public class EmployeeInfoBody {

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("birthday")
    public Long birthday;

    @SerializedName("gender")
    public String gender;
}
