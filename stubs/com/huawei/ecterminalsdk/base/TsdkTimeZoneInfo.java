package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkTimeZoneInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkTimeZoneInfo {
    private String timeZoneId;
    public String getTimeZoneId() { return timeZoneId; }
    private int offset;
    public int getOffset() { return offset; }
    private String timeZoneDesc;
    public String getTimeZoneDesc() { return timeZoneDesc; }
    private String timeZoneName;
    public String getTimeZoneName() { return timeZoneName; }
}
