package com.huawei.ecterminalsdk.base;

import java.util.List;

/** Stand-in for the terminal SDK's TsdkBookConfInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkBookConfInfo {
    private int isAutoProlong;
    public void setIsAutoProlong(int isAutoProlong) { this.isAutoProlong = isAutoProlong; }
    private int isAutoRecord;
    public void setIsAutoRecord(int isAutoRecord) { this.isAutoRecord = isAutoRecord; }
    private int isMultiStreamConf;
    public void setIsMultiStreamConf(int isMultiStreamConf) { this.isMultiStreamConf = isMultiStreamConf; }
    private TsdkSubtitleService subtitleService;
    public void setSubtitleService(TsdkSubtitleService subtitleService) { this.subtitleService = subtitleService; }
    private List<TsdkBookConfParticipantInfo> participantList;
    public void setParticipantList(List<TsdkBookConfParticipantInfo> participantList) { this.participantList = participantList; }
    private int participantNum;
    public void setParticipantNum(int participantNum) { this.participantNum = participantNum; }
    private List<TsdkBookConfAttendeeInfo> attendeeList;
    public void setAttendeeList(List<TsdkBookConfAttendeeInfo> attendeeList) { this.attendeeList = attendeeList; }
    private int attendeeNum;
    public void setAttendeeNum(int attendeeNum) { this.attendeeNum = attendeeNum; }
    private int isAutoMute;
    public void setIsAutoMute(int isAutoMute) { this.isAutoMute = isAutoMute; }
    private int isAutoEnd;
    public void setIsAutoEnd(int isAutoEnd) { this.isAutoEnd = isAutoEnd; }
    private int isHdConf;
    public void setIsHdConf(int isHdConf) { this.isHdConf = isHdConf; }
    private String subject;
    public String getSubject() { return subject; }
    private int timeZoneId;
    public int getTimeZoneId() { return timeZoneId; }
    private String startTime;
    public String getStartTime() { return startTime; }
    private String chairmanPwd;
    public String getChairmanPwd() { return chairmanPwd; }
    private String confPassword;
    public String getConfPassword() { return confPassword; }
    private int duration;
    public int getDuration() { return duration; }
    private TsdkConfType confType;
    public void setConfType(TsdkConfType confType) { this.confType = confType; }
    public void setSubject(String subject) { this.subject = subject; }
    private int confMediaTypeV3;
    public void setConfMediaTypeV3(int confMediaTypeV3) { this.confMediaTypeV3 = confMediaTypeV3; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setConfPassword(String confPassword) { this.confPassword = confPassword; }
    public void setChairmanPwd(String chairmanPwd) { this.chairmanPwd = chairmanPwd; }
    public void setTimeZoneId(int timeZoneId) { this.timeZoneId = timeZoneId; }
    private int timeOffset;
    public void setTimeOffset(int timeOffset) { this.timeOffset = timeOffset; }
    private String vmrNumber;
    public void setVmrNumber(String vmrNumber) { this.vmrNumber = vmrNumber; }
    private TsdkConfLanguage language;
    public void setLanguage(TsdkConfLanguage language) { this.language = language; }
    private TsdkConfMediaType confMediaType;
    public void setConfMediaType(TsdkConfMediaType confMediaType) { this.confMediaType = confMediaType; }
    private TsdkConfRecordMode recordMode;
    public void setRecordMode(TsdkConfRecordMode recordMode) { this.recordMode = recordMode; }
    public int getIsAutoProlong() { return isAutoProlong; }
    public int getIsAutoRecord() { return isAutoRecord; }
    public int getIsMultiStreamConf() { return isMultiStreamConf; }
    public TsdkSubtitleService getSubtitleService() { return subtitleService; }
    public List<TsdkBookConfParticipantInfo> getParticipantList() { return participantList; }
    public int getParticipantNum() { return participantNum; }
    public List<TsdkBookConfAttendeeInfo> getAttendeeList() { return attendeeList; }
    public int getAttendeeNum() { return attendeeNum; }
    public int getIsAutoMute() { return isAutoMute; }
    public int getIsAutoEnd() { return isAutoEnd; }
    public int getIsHdConf() { return isHdConf; }
    public TsdkConfType getConfType() { return confType; }
    public int getConfMediaTypeV3() { return confMediaTypeV3; }
    public int getTimeOffset() { return timeOffset; }
    public String getVmrNumber() { return vmrNumber; }
    public TsdkConfLanguage getLanguage() { return language; }
    public TsdkConfMediaType getConfMediaType() { return confMediaType; }
    public TsdkConfRecordMode getRecordMode() { return recordMode; }
}
