package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkUserInfoParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkUserInfoParam {
    private String accountMobile;
    private String accountEmail;
    private String terminalType;
    private String userName;
    private String accountOrgName;
    private String terminalMiddleuri;

    public String getAccountMobile() { return accountMobile; }
    public void setAccountMobile(String accountMobile) { this.accountMobile = accountMobile; }
    public String getAccountEmail() { return accountEmail; }
    public void setAccountEmail(String accountEmail) { this.accountEmail = accountEmail; }
    public String getTerminalType() { return terminalType; }
    public void setTerminalType(String terminalType) { this.terminalType = terminalType; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAccountOrgName() { return accountOrgName; }
    public void setAccountOrgName(String accountOrgName) { this.accountOrgName = accountOrgName; }
    public String getTerminalMiddleuri() { return terminalMiddleuri; }
    public void setTerminalMiddleuri(String terminalMiddleuri) { this.terminalMiddleuri = terminalMiddleuri; }
}
