package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;

import java.util.ArrayList;

/**
 * The body of a calendar made or changed: its name (summary), description, color and shares.
 */
public class CalendarCreateRequest {

    @SerializedName("summary")
    public String summary;

    @SerializedName("description")
    public String description;

    @SerializedName("color")
    public String color;

    @SerializedName("shares")
    public ArrayList<CalendarSharesData> shares = new ArrayList<>();

    @SerializedName("is_default")
    public boolean isDefault;
}
