package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkAttendee (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkAttendee {
    private TsdkAttendeeBaseInfo baseInfo;
    private TsdkAttendeeStatusInfo statusInfo;

    public TsdkAttendeeBaseInfo getBaseInfo() { return baseInfo; }
    public void setBaseInfo(TsdkAttendeeBaseInfo baseInfo) { this.baseInfo = baseInfo; }
    public TsdkAttendeeStatusInfo getStatusInfo() { return statusInfo; }
    public void setStatusInfo(TsdkAttendeeStatusInfo statusInfo) { this.statusInfo = statusInfo; }
}
