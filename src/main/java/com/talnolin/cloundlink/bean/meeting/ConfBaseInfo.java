/*
 * Holds one conference's details as plain mutable properties with no logic: each getter returns
 * what its setter last stored, and nothing here checks a value or keeps one value in step with
 * another. Implementing Serializable lets an instance be written with Java serialization. That
 * also needs every object it holds to be serializable, including the SDK's attendee entries and
 * media type. Strings and enums start null, ints start at 0 and booleans start false until set.
 */
package com.talnolin.cloundlink.bean.meeting;

import com.huawei.ecterminalsdk.base.TsdkConfGeneralInfo;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.talnolin.cloundlink.utils.constant.ConfConstant;

import java.util.ArrayList;
import java.util.List;

/** A conference as the meeting list and the meeting screens show it. */
public class ConfBaseInfo implements java.io.Serializable {
    /**
     * confID and confIdV3 are two independent identifiers. Setting one leaves the other as it was,
     * so code that needs a particular form must read that form's getter.
     */
    private String confID;
    private String confIdV3;
    private String subject;
    private String accessNumber;
    private String chairmanPwd;
    private String guestPwd;
    private String guestLink;
    private String startTime;
    private String endTime;
    /**
     * active, conferenceType and conferenceTimeType are raw ints with no range check here. Each
     * stays 0 until its setter runs.
     */
    private int active;
    private int conferenceType;
    private int conferenceTimeType;
    private String scheduleUserName;
    private String scheduleUserAccount;
    private String schedulerName;
    /**
     * attendeesNum is not derived from attendees, and setAttendees does not update it, so the
     * count and the list can disagree.
     */
    private int attendeesNum;
    /**
     * Starts as an empty list, so getAttendees returns a non-null list unless setAttendees(null)
     * has been called.
     */
    private List<TsdkConfGeneralInfo> attendees = new ArrayList<>();
    /**
     * size is stored on its own and is not computed from attendees.
     */
    private int size;
    /**
     * confState and mediaType are null until set. A Java switch on a null enum throws
     * NullPointerException, so check them before switching.
     */
    private ConfConstant.ParticipantStatus confState;
    private TsdkConfMediaType mediaType;
    private boolean muteAll;
    private boolean lock;
    private boolean record;
    private boolean supportRecord;
    /**
     * Stays 0 until set; no unit or lower bound is enforced here.
     */
    private int remainTime;

    public String getConfID() { return confID; }
    public void setConfID(String confID) { this.confID = confID; }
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
    public String getScheduleUserName() { return scheduleUserName; }
    public void setScheduleUserName(String scheduleUserName) { this.scheduleUserName = scheduleUserName; }
    public String getScheduleUserAccount() { return scheduleUserAccount; }
    public void setScheduleUserAccount(String scheduleUserAccount) { this.scheduleUserAccount = scheduleUserAccount; }
    public String getSchedulerName() { return schedulerName; }
    public void setSchedulerName(String schedulerName) { this.schedulerName = schedulerName; }
    public int getAttendeesNum() { return attendeesNum; }
    public void setAttendeesNum(int attendeesNum) { this.attendeesNum = attendeesNum; }
    /**
     * Returns the live list, not a copy, so adding or removing through it changes this object's
     * attendees.
     */
    public List<TsdkConfGeneralInfo> getAttendees() { return attendees; }
    /**
     * Keeps the passed list itself, so later changes by the caller show up here. A null is
     * accepted and later returned by getAttendees.
     */
    public void setAttendees(List<TsdkConfGeneralInfo> attendees) { this.attendees = attendees; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public ConfConstant.ParticipantStatus getConfState() { return confState; }
    public void setConfState(ConfConstant.ParticipantStatus confState) { this.confState = confState; }
    public TsdkConfMediaType getMediaType() { return mediaType; }
    public void setMediaType(TsdkConfMediaType mediaType) { this.mediaType = mediaType; }
    public boolean isMuteAll() { return muteAll; }
    public void setMuteAll(boolean muteAll) { this.muteAll = muteAll; }
    public boolean isLock() { return lock; }
    public void setLock(boolean lock) { this.lock = lock; }
    public boolean isRecord() { return record; }
    public void setRecord(boolean record) { this.record = record; }
    public boolean isSupportRecord() { return supportRecord; }
    public void setSupportRecord(boolean supportRecord) { this.supportRecord = supportRecord; }
    public int getRemainTime() { return remainTime; }
    public void setRemainTime(int remainTime) { this.remainTime = remainTime; }
}
