/*
 * Gson model for a ticket's location record. Each field is bound to the JSON key of the same name.
 * The latitude and longitude primitives stay 0.0 when their keys are absent, and the string fields
 * stay null.
 */
package com.selnotro.atwork.modules.app.model;

import com.google.gson.annotations.SerializedName;

public class TicketLocationInfo {
    @SerializedName("ticket")
    public String ticket;

    @SerializedName("name")
    public String name;

    @SerializedName("address")
    public String address;

    @SerializedName("type")
    public String type;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("domainId")
    public String domainId;

    @SerializedName("orgId")
    public String orgId;

    @SerializedName("userId")
    public String userId;
}
