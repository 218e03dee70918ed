package com.talnolin.cloundlink.bean.meeting;

import com.huawei.ecterminalsdk.base.TsdkConfMediaType;

import java.util.List;

public class ConfBaseInfo {
    private String startTime;
    public String getStartTime() { return startTime; }
    private String endTime;
    public String getEndTime() { return endTime; }
    private String subject;
    public String getSubject() { return subject; }
    private String active;
    public String getActive() { return active; }
    private int conferenceType;
    public int getConferenceType() { return conferenceType; }
    private String scheduleUserName;
    public String getScheduleUserName() { return scheduleUserName; }
    private String confID;
    public String getConfID() { return confID; }
    public String getAccessNumber() { return accessNumber; }
    public String getGuestPwd() { return guestPwd; }
    private String accessNumber;
    public void setAccessNumber(String accessNumber) { this.accessNumber = accessNumber; }
    private String guestPwd;
    public void setGuestPwd(String guestPwd) { this.guestPwd = guestPwd; }
    private String chairmanPwd;
    public String getChairmanPwd() { return chairmanPwd; }
    private String confIdV3;
    public String getConfIdV3() { return confIdV3; }
    private String guestLink;
    public String getGuestLink() { return guestLink; }
    private java.util.List<Object> attendees;
    public java.util.List<Object> getAttendees() { return attendees; }
    private String scheduleUserAccount;
    public String getScheduleUserAccount() { return scheduleUserAccount; }
    private boolean muteAll;
    public void setMuteAll(boolean muteAll) { this.muteAll = muteAll; }
    public void setConfID(String confID) { this.confID = confID; }
    public void setSubject(String subject) { this.subject = subject; }
    public void setChairmanPwd(String chairmanPwd) { this.chairmanPwd = chairmanPwd; }
    public void setConfIdV3(String confIdV3) { this.confIdV3 = confIdV3; }
    public void setScheduleUserAccount(String scheduleUserAccount) { this.scheduleUserAccount = scheduleUserAccount; }
    public void setScheduleUserName(String scheduleUserName) { this.scheduleUserName = scheduleUserName; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setGuestLink(String guestLink) { this.guestLink = guestLink; }
    public void setActive(String active) { this.active = active; }
    public void setConferenceType(int conferenceType) { this.conferenceType = conferenceType; }
    private int conferenceTimeType;
    public void setConferenceTimeType(int conferenceTimeType) { this.conferenceTimeType = conferenceTimeType; }
    private int attendeesNum;
    public void setAttendeesNum(int attendeesNum) { this.attendeesNum = attendeesNum; }
    private List<Object> attendees;
    public void setAttendees(List<Object> attendees) { this.attendees = attendees; }
    public boolean isMuteAll() { return muteAll; }
    public int getConferenceTimeType() { return conferenceTimeType; }
    public int getAttendeesNum() { return attendeesNum; }
    private int size;
    public void setSize(int size) { this.size = size; }
    private String schedulerName;
    public void setSchedulerName(String schedulerName) { this.schedulerName = schedulerName; }
    private ParticipantStatus confState;
    public void setConfState(ParticipantStatus confState) { this.confState = confState; }
    private TsdkConfMediaType mediaType;
    public void setMediaType(TsdkConfMediaType mediaType) { this.mediaType = mediaType; }
    private boolean lock;
    public void setLock(boolean lock) { this.lock = lock; }
    private boolean record;
    public void setRecord(boolean record) { this.record = record; }
    private boolean supportRecord;
    public void setSupportRecord(boolean supportRecord) { this.supportRecord = supportRecord; }
    private int remainTime;
    public void setRemainTime(int remainTime) { this.remainTime = remainTime; }
    public int getSize() { return size; }
    public String getSchedulerName() { return schedulerName; }
    public ParticipantStatus getConfState() { return confState; }
    public TsdkConfMediaType getMediaType() { return mediaType; }
    public boolean isLock() { return lock; }
    public boolean isRecord() { return record; }
    public boolean isSupportRecord() { return supportRecord; }
    public int getRemainTime() { return remainTime; }
}
