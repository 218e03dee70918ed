/*
 * Gson maps the reply's result array onto calendars. The list starts empty, so a reply with no
 * result key leaves an empty list rather than null.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import java.util.ArrayList;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The calendar service's reply to this query.
 */
public class CalendarListResponse extends BasicResponseJSON {
    @SerializedName("result")
    public ArrayList<CalendarDetailData> calendars = new ArrayList<>();
}
