package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkLoginSuccessInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLoginSuccessInfo {
    private int loginServerType;
    private String userType;
    private int passwordExpire;

    public int getLoginServerType() { return loginServerType; }
    public void setLoginServerType(int loginServerType) { this.loginServerType = loginServerType; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public int getPasswordExpire() { return passwordExpire; }
    public void setPasswordExpire(int passwordExpire) { this.passwordExpire = passwordExpire; }
}
