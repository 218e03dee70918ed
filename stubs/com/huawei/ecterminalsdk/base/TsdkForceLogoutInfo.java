package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkForceLogoutInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkForceLogoutInfo {
    private int reason;

    public int getReason() { return reason; }
    public void setReason(int reason) { this.reason = reason; }
}
