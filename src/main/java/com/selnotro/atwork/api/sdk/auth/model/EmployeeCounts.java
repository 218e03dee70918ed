package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** The "result" of a counts query (AuthRequests.fetchCounts): how many members an organisation has. */
public class EmployeeCounts {

    @SerializedName("employeeCount")
    public int employeeCount;
}
