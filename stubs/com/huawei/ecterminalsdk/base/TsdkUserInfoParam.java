package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkUserInfoParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkUserInfoParam {
    private String accountMobile;
    public String getAccountMobile() { return accountMobile; }
    private String accountEmail;
    public String getAccountEmail() { return accountEmail; }
    private int terminalType;
    public int getTerminalType() { return terminalType; }
    private String userName;
    public String getUserName() { return userName; }
    private String accountOrgName;
    public String getAccountOrgName() { return accountOrgName; }
    private String terminalMiddleuri;
    public String getTerminalMiddleuri() { return terminalMiddleuri; }
}
