/*
 * Gson reads the reply's result array into CalendarEventData items. The list starts empty, so a
 * reply with no result key means no conflicts.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.ArrayList;

/**
 * The schedules that overlap the asked time.
 */
public class ScheduleConflictsResponse extends BasicResponseJSON {

    @SerializedName("result")
    public ArrayList<CalendarEventData> result = new ArrayList<>();
}
