package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkLoginChangePasswordParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLoginChangePasswordParam {
    private String oldPassword;
    public void setOldPassword(String oldPassword) { this.oldPassword = oldPassword; }
    private String newPassword;
    public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
    public String getOldPassword() { return oldPassword; }
    public String getNewPassword() { return newPassword; }
}
