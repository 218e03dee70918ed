package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkNotifyHandUpAttendee (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkNotifyHandUpAttendee {
    private String statusInfo;
    public String getStatusInfo() { return statusInfo; }
    private TsdkAttendeeBaseInfo baseInfo;
    public TsdkAttendeeBaseInfo getBaseInfo() { return baseInfo; }
}
