package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkAttendee (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkAttendee {
    private String baseInfo;
    public String getBaseInfo() { return baseInfo; }
    private String statusInfo;
    public String getStatusInfo() { return statusInfo; }
}
