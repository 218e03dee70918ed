package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the terminal SDK's TsdkConfBaseInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfBaseInfo {
    private String confId;
    private String confIdV3;
    private String subject;
    private String accessNumber;
    private String chairmanPwd;
    private String guestPwd;
    private String guestLink;
    private String startTime;
    private String endTime;
    private int active;
    private int conferenceType;
    private int conferenceTimeType;
    private String scheduserName;
    private String scheduserAccount;
    private String scheduleUserName;
    private String scheduleUserAccount;
    private int attendeesNum;
    private List<TsdkConfGeneralInfo> attendees = new ArrayList<>();

    public String getConfId() { return confId; }
    public void setConfId(String confId) { this.confId = confId; }
    public String getConfIdV3() { return confIdV3; }
    public void setConfIdV3(String confIdV3) { this.confIdV3 = confIdV3; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getAccessNumber() { return accessNumber; }
    public void setAccessNumber(String accessNumber) { this.accessNumber = accessNumber; }
    public String getChairmanPwd() { return chairmanPwd; }
    public void setChairmanPwd(String chairmanPwd) { this.chairmanPwd = chairmanPwd; }
    public String getGuestPwd() { return guestPwd; }
    public void setGuestPwd(String guestPwd) { this.guestPwd = guestPwd; }
    public String getGuestLink() { return guestLink; }
    public void setGuestLink(String guestLink) { this.guestLink = guestLink; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }
    public int getConferenceType() { return conferenceType; }
    public void setConferenceType(int conferenceType) { this.conferenceType = conferenceType; }
    public int getConferenceTimeType() { return conferenceTimeType; }
    public void setConferenceTimeType(int conferenceTimeType) { this.conferenceTimeType = conferenceTimeType; }
    public String getScheduserName() { return scheduserName; }
    public void setScheduserName(String scheduserName) { this.scheduserName = scheduserName; }
    public String getScheduserAccount() { return scheduserAccount; }
    public void setScheduserAccount(String scheduserAccount) { this.scheduserAccount = scheduserAccount; }
    public String getScheduleUserName() { return scheduleUserName; }
    public void setScheduleUserName(String scheduleUserName) { this.scheduleUserName = scheduleUserName; }
    public String getScheduleUserAccount() { return scheduleUserAccount; }
    public void setScheduleUserAccount(String scheduleUserAccount) { this.scheduleUserAccount = scheduleUserAccount; }
    public int getAttendeesNum() { return attendeesNum; }
    public void setAttendeesNum(int attendeesNum) { this.attendeesNum = attendeesNum; }
    public List<TsdkConfGeneralInfo> getAttendees() { return attendees; }
    public void setAttendees(List<TsdkConfGeneralInfo> attendees) { this.attendees = attendees; }
}
