/*
 * Holds one joined-meeting record as six plain string properties that all start null. Each getter
 * returns what its setter last stored, and nothing here validates, trims or relates the values.
 */
package com.talnolin.cloundlink.bean.meeting;

/** One meeting joined before, as the JoinMeetingHistory table keeps it. */
public class MeetingHistory {
    private String account;
    private String version;
    private String title;
    /**
     * The accessors follow the field spelling exactly (getAccountnumber, getMeetingpassword), so
     * any code that maps properties by name must use these forms.
     */
    private String accountnumber;
    private String meetingpassword;
    /**
     * A free-form string; no format is set here.
     */
    private String other;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAccountnumber() { return accountnumber; }
    public void setAccountnumber(String accountnumber) { this.accountnumber = accountnumber; }
    public String getMeetingpassword() { return meetingpassword; }
    public void setMeetingpassword(String meetingpassword) { this.meetingpassword = meetingpassword; }
    public String getOther() { return other; }
    public void setOther(String other) { this.other = other; }
}
