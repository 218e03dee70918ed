package com.huawei.ecterminalsdk.base;

import java.util.List;

/** Stand-in for the terminal SDK's TsdkConfBaseInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfBaseInfo {
    private String accessNumber;
    public String getAccessNumber() { return accessNumber; }
    private String scheduserAccount;
    public String getScheduserAccount() { return scheduserAccount; }
    private String confId;
    public String getConfId() { return confId; }
    private String subject;
    public String getSubject() { return subject; }
    private String chairmanPwd;
    public String getChairmanPwd() { return chairmanPwd; }
    private String guestPwd;
    public String getGuestPwd() { return guestPwd; }
    private String confIdV3;
    public String getConfIdV3() { return confIdV3; }
    private String scheduleUserAccount;
    public String getScheduleUserAccount() { return scheduleUserAccount; }
    private String scheduleUserName;
    public String getScheduleUserName() { return scheduleUserName; }
    private String startTime;
    public String getStartTime() { return startTime; }
    private String endTime;
    public String getEndTime() { return endTime; }
    private String guestLink;
    public String getGuestLink() { return guestLink; }
    private String active;
    public String getActive() { return active; }
    private int conferenceType;
    public int getConferenceType() { return conferenceType; }
    private int conferenceTimeType;
    public int getConferenceTimeType() { return conferenceTimeType; }
    private int attendeesNum;
    public int getAttendeesNum() { return attendeesNum; }
    private java.util.List<Object> attendees;
    public java.util.List<Object> getAttendees() { return attendees; }
}
