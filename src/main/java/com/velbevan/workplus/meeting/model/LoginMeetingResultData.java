/*
 * Holds a meeting login result as a numeric code and a message, set and read through plain
 * accessors.
 */
package com.velbevan.workplus.meeting.model;

public class LoginMeetingResultData {
    private int code;
    public void setCode(int code) { this.code = code; }
    private String message;
    public void setMessage(String message) { this.message = message; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
}
