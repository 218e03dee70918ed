package com.huawei.ecterminalsdk.base;

import java.util.List;

/** Stand-in for the terminal SDK's TsdkTimeZoneInfoList (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkTimeZoneInfoList {
    private java.util.List<Object> timeZoneInfoList;
    public java.util.List<Object> getTimeZoneInfoList() { return timeZoneInfoList; }
}
