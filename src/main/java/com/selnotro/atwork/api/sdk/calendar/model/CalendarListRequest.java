package com.selnotro.atwork.api.sdk.calendar.model;

/**
 * A page of the user's calendars: skip the first ones, at most limit, changed since time.
 */
public class CalendarListRequest {

    public int skip;

    public int limit;

    public long time;

    /** The refresh time of the newest stored calendar: only calendars changed after it are asked for. */
    public void setLatestCalendarId(long latest) {
        time = latest;
    }

    public void setPageSize(int pageSize) {
        limit = pageSize;
    }

    public int getPageSize() {
        return limit;
    }

    public int getOffset() {
        return skip;
    }

    public void setOffset(int offset) {
        skip = offset;
    }

    public long getLatestCalendarId() {
        return time;
    }
}
