/*
 * Collects the settings for booking a conference, filled by setters and read back by getters with
 * no checks or derived values. SDK types carry the record mode and one form of the media type. The
 * rest are strings, ints and booleans as handed in.
 */
package com.talnolin.cloundlink.bean.meeting;

import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfRecordMode;
import java.util.List;

public class BookConferenceInfo {
    private String subject;
    public void setSubject(String subject) { this.subject = subject; }
    public int getTimeZoneId() { return timeZoneId; }
    /**
     * timeZoneId and timeOffset are separate fields, and neither setter changes the other.
     */
    private int timeZoneId;
    public void setTimeZoneId(int timeZoneId) { this.timeZoneId = timeZoneId; }
    private int timeOffset;
    public void setTimeOffset(int timeOffset) { this.timeOffset = timeOffset; }
    private String vmrNumber;
    public void setVmrNumber(String vmrNumber) { this.vmrNumber = vmrNumber; }
    private String confPassword;
    public void setConfPassword(String confPassword) { this.confPassword = confPassword; }
    private String chairmanPwd;
    public void setChairmanPwd(String chairmanPwd) { this.chairmanPwd = chairmanPwd; }
    /**
     * The start time is kept as a string and is not parsed. Duration is a separate int.
     */
    private String startTime;
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getSubject() { return subject; }
    private TsdkConfRecordMode recordType;
    public void setRecordType(TsdkConfRecordMode recordType) { this.recordType = recordType; }
    private int duration;
    public void setDuration(int duration) { this.duration = duration; }
    /**
     * instantConference and is_auto are plain flags that default to false.
     */
    private boolean instantConference;
    public void setInstantConference(boolean instantConference) { this.instantConference = instantConference; }
    /**
     * supportSubtitle and supportSrcLang are ints rather than booleans and default to 0.
     */
    private int supportSubtitle;
    public void setSupportSubtitle(int supportSubtitle) { this.supportSubtitle = supportSubtitle; }
    private int supportSrcLang;
    public void setSupportSrcLang(int supportSrcLang) { this.supportSrcLang = supportSrcLang; }
    private boolean is_auto;
    public void setIs_auto(boolean is_auto) { this.is_auto = is_auto; }
    /**
     * The media type is held twice, as the SDK enum and as mediaTypeV3. Each has its own setter
     * and nothing keeps them in step, so a caller must set whichever form the reader uses.
     */
    private TsdkConfMediaType mediaType;
    public void setMediaType(TsdkConfMediaType mediaType) { this.mediaType = mediaType; }
    private int mediaTypeV3;
    public void setMediaTypeV3(int mediaTypeV3) { this.mediaTypeV3 = mediaTypeV3; }
    private List<Member> memberList;
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getMemberList; null stays null.
     */
    public void setMemberList(List<Member> memberList) { this.memberList = memberList; }
    public String getChairmanPwd() { return chairmanPwd; }
    public boolean isInstantConference() { return instantConference; }
    public boolean getIs_auto() { return is_auto; }
    public TsdkConfMediaType getMediaType() { return mediaType; }
    public int getMediaTypeV3() { return mediaTypeV3; }
    public String getStartTime() { return startTime; }
    public int getDuration() { return duration; }
    public TsdkConfRecordMode getRecordType() { return recordType; }
    public String getConfPassword() { return confPassword; }
    public int getTimeOffset() { return timeOffset; }
    public String getVmrNumber() { return vmrNumber; }
    public int getSupportSubtitle() { return supportSubtitle; }
    public int getSupportSrcLang() { return supportSrcLang; }
    public List<Member> getMemberList() { return memberList; }
}
