package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the terminal SDK's SVC watch request (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkWatchSvcAttendeesInfo {
    private int watchAttendeeNum;
    private List<TsdkWatchSvcAttendees> watchAttendeeList = new ArrayList<>();

    public TsdkWatchSvcAttendeesInfo() {
    }

    public TsdkWatchSvcAttendeesInfo(int watchAttendeeNum, List<TsdkWatchSvcAttendees> watchAttendeeList) {
        this.watchAttendeeNum = watchAttendeeNum;
        this.watchAttendeeList = watchAttendeeList;
    }

    public int getWatchAttendeeNum() { return watchAttendeeNum; }
    public List<TsdkWatchSvcAttendees> getWatchAttendeeList() { return watchAttendeeList; }
}
