/*
 * Holds the display details of one meeting: subject, time, both passwords, conference id, terminal
 * and scheduler name, plus access number, mode, organizer and time range. Each getter returns its
 * field and each setter stores its argument with no checks, so null can be stored in any field.
 * The first seven fields start as empty strings, so their getters return "" rather than null until
 * a setter replaces them.
 */
package com.talnolin.cloundlink.bean.meeting;

/**
 * 描述:会议详情
 */
public class MeetingTitleInfoBean {
    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly without the setters.
     */
    String subject = "";
    String time = "";
    String chairmanPwd = "";
    String guestPwd = "";
    String confId = "";
    String terminal = "";
    String scheduleUserName = "";

    public String getChairmanPwd() {
        return chairmanPwd;
    }

    public String getConfId() {
        return confId;
    }

    public String getGuestPwd() {
        return guestPwd;
    }

    public String getScheduleUserName() {
        return scheduleUserName;
    }

    public String getSubject() {
        return subject;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getTime() {
        return time;
    }

    public void setChairmanPwd(String chairmanPwd) {
        this.chairmanPwd = chairmanPwd;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setGuestPwd(String guestPwd) {
        this.guestPwd = guestPwd;
    }

    public void setScheduleUserName(String scheduleUserName) {
        this.scheduleUserName = scheduleUserName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Lists only the first seven fields and labels confId as confID, so output from this
        // method shows that spelling. The four later fields do not appear.
        return "MeetingTitleInfoBean{" +
                "subject='" + subject + '\'' +
                ", time='" + time + '\'' +
                ", chairmanPwd='" + chairmanPwd + '\'' +
                ", guestPwd='" + guestPwd + '\'' +
                ", confID='" + confId + '\'' +
                ", terminal='" + terminal + '\'' +
                ", scheduleUserName='" + scheduleUserName + '\'' +
                '}';
    }
    // ---- the details that the meeting screen fills in ----
    private String accessNumber;
    /**
     * These four fields start as null, unlike the empty-string fields above, so callers reading
     * them before the meeting screen fills them must expect null.
     */
    private String confMode;
    private String organizer;
    private String timeRange;

    public String getAccessNumber() { return accessNumber; }
    public void setAccessNumber(String accessNumber) { this.accessNumber = accessNumber; }
    public String getConfMode() { return confMode; }
    public void setConfMode(String confMode) { this.confMode = confMode; }
    public String getTimeRange() { return timeRange; }
    public void setTimeRange(String timeRange) { this.timeRange = timeRange; }
    public String getOrganizer() { return organizer; }
    public void setOrganizer(String organizer) { this.organizer = organizer; }
}
