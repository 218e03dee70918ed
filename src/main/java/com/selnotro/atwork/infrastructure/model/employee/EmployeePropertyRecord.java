package com.selnotro.atwork.infrastructure.model.employee;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The value an employee holds for one of the organization's own profile fields (a DataSchema). */
public class EmployeePropertyRecord implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("property")
    public String property;

    @SerializedName("value")
    public String value;
}
