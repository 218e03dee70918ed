package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the terminal SDK's TsdkTimeZoneInfoList (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkTimeZoneInfoList {
    private int timeZoneNum;
    private List<TsdkTimeZoneInfo> timeZoneInfoList = new ArrayList<>();

    public int getTimeZoneNum() { return timeZoneNum; }
    public void setTimeZoneNum(int timeZoneNum) { this.timeZoneNum = timeZoneNum; }
    public List<TsdkTimeZoneInfo> getTimeZoneInfoList() { return timeZoneInfoList; }
    public void setTimeZoneInfoList(List<TsdkTimeZoneInfo> timeZoneInfoList) { this.timeZoneInfoList = timeZoneInfoList; }
}
