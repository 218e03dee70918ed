package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfParam {
    private String accessCode;
    public String getAccessCode() { return accessCode; }
    private String confPwd;
    public String getConfPwd() { return confPwd; }
}
