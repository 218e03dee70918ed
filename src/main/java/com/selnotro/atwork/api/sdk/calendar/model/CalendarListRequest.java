package com.selnotro.atwork.api.sdk.calendar.model;

/**
 * A page of the user's calendars: skip the first ones, at most limit, changed since time.
 */
public class CalendarListRequest {

    public int skip;

    public int limit;

    public long time;
}
