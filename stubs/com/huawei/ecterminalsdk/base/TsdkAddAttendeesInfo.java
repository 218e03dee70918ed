package com.huawei.ecterminalsdk.base;

import java.util.List;

/** Stand-in for the terminal SDK's TsdkAddAttendeesInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkAddAttendeesInfo {
    private List<TsdkConfAttendeeInfo> attendeeList;
    public void setAttendeeList(List<TsdkConfAttendeeInfo> attendeeList) { this.attendeeList = attendeeList; }
    private int attendeeNum;
    public void setAttendeeNum(int attendeeNum) { this.attendeeNum = attendeeNum; }
    public List<TsdkConfAttendeeInfo> getAttendeeList() { return attendeeList; }
    public int getAttendeeNum() { return attendeeNum; }
}
