package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One schedule as the conflict check returns it: the day it is based on (yyyyMMdd as a number),
 * how it repeats ("none", "daily", "weekly", ...), and its start and end times.
 */
public class CalendarEventData implements Serializable {

    @SerializedName("base_date")
    public long baseDate;

    @SerializedName("repeat_type")
    public String repeatType;

    @SerializedName("start_date")
    public long startDate;

    @SerializedName("end_date")
    public long endDate;

    /** A person whose schedules are checked for conflicts. */
    /** The attendees (and owner) whose time this schedule takes. */
    @SerializedName("attendees")
    public List<Attendee> attendees = new ArrayList<>();

    public static class Attendee implements Serializable {
        @SerializedName("user_id")
        public String userId;

        @SerializedName("domain_id")
        public String domainId;
    }
}
