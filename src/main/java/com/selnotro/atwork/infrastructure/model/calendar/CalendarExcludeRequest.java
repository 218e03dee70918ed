package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The occurrences of a calendar's schedules the user left out.
 */
public class CalendarExcludeRequest {

    @SerializedName("exclude_data")
    public ArrayList<ExcludeBaseData> excludeDataList = new ArrayList<>();
}
