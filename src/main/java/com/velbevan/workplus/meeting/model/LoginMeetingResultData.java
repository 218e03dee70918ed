package com.velbevan.workplus.meeting.model;

/**
 * The outcome of signing in to a meeting service, as MeetingLoginResultListener receives it; no
 * caller reads a field of it.
 */
public class LoginMeetingResultData {
}
