/*
 * Carries a schedule owner's identity as Gson reads it.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The owner of a schedule. */
public class SchedulesOwnerData implements Serializable {

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("operator")
    public String operator;

    public String getUserName() {
        return username;
    }

    public String getName() {
        // Uses username when name is null or empty, while getUserName returns username unchanged.
        return null == name || name.isEmpty() ? username : name;
    }
}
