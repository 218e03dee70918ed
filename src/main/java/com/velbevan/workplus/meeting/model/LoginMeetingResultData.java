package com.velbevan.workplus.meeting.model;

/**
 * The outcome of signing in to a meeting service, as MeetingLoginResultListener receives it: code 0
 * on success, and the service's message.
 */
public class LoginMeetingResultData {

    public int code;

    public String message;

    public LoginMeetingResultData(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
