package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfJoinParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfJoinParam {
    private String accessNumber;
    public void setAccessNumber(String accessNumber) { this.accessNumber = accessNumber; }
    private String confPassword;
    public void setConfPassword(String confPassword) { this.confPassword = confPassword; }
    public String getAccessNumber() { return accessNumber; }
    public String getConfPassword() { return confPassword; }
}
