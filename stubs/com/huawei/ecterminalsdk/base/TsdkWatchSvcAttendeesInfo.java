package com.huawei.ecterminalsdk.base;

import java.util.List;

/** Stand-in for the terminal SDK's TsdkWatchSvcAttendeesInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkWatchSvcAttendeesInfo {
    private java.util.List<Object> watchAttendeeList;
    public java.util.List<Object> getWatchAttendeeList() { return watchAttendeeList; }
}
