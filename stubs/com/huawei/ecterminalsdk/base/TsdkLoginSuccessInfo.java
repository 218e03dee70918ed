package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkLoginSuccessInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLoginSuccessInfo {
    private int loginServerType;
    public int getLoginServerType() { return loginServerType; }
    private int userType;
    public int getUserType() { return userType; }
    private String passwordExpire;
    public String getPasswordExpire() { return passwordExpire; }
}
