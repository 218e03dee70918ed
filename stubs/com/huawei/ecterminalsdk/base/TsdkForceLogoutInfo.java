package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkForceLogoutInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkForceLogoutInfo {
    private String reason;
    public String getReason() { return reason; }
}
