package com.selnotro.atwork.api.sdk.calendar.model;

/**
 * The body of this calendar request.
 */
public class CalendarCreateRequest {
}
