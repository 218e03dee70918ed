package com.selnotro.atwork.api.sdk.calendar.model;

/**
 * A page of the user's schedules: skip the first ones, at most limit, changed since time, of the
 * calendars named (comma separated; empty for all).
 */
public class SchedulesQuery {

    public int skip;

    public int limit;

    public long time;

    public String calendarIds;

    /** The refresh time of the newest stored schedule: only schedules changed after it are asked for. */
    public void setLatestScheduleId(long latest) {
        time = latest;
    }

    public long getLatestScheduleId() {
        return time;
    }
}
