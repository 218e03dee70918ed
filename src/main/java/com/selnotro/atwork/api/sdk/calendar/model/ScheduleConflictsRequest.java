package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Which of these people have schedules between start and end time, leaving out the schedules named.
 */
public class ScheduleConflictsRequest {

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("attendees")
    public ArrayList<CalendarEventData.Attendee> attendees = new ArrayList<>();

    @SerializedName("exclude_schedule_ids")
    public ArrayList<String> excludeScheduleIds = new ArrayList<>();
}
