package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import java.util.ArrayList;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The calendar service's reply to this query.
 */
public class SchedulesListResponse extends BasicResponseJSON {
    @SerializedName("result")
    public ArrayList<SchedulesListData> schedules = new ArrayList<>();

    /** The schedules, as some callers name them. */
    public ArrayList<SchedulesListData> getResult() {
        return schedules;
    }
}
