/*
 * Holds the owner of a calendar as the server sends it, with each field read from the JSON name in
 * its SerializedName annotation.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user a calendar belongs to.
 */
public class CalendarOwnerData implements Serializable {

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;
}
