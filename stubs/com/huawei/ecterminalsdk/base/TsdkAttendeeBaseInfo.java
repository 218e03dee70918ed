package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkAttendeeBaseInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkAttendeeBaseInfo {
    private int userId;
    private String number;
    private String displayName;
    private String accountId;
    private String email;
    private String sms;
    private String terminalType;
    private TsdkConfRole role;

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getSms() { return sms; }
    public void setSms(String sms) { this.sms = sms; }
    public String getTerminalType() { return terminalType; }
    public void setTerminalType(String terminalType) { this.terminalType = terminalType; }
    public TsdkConfRole getRole() { return role; }
    public void setRole(TsdkConfRole role) { this.role = role; }
}
