package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's participant of a booked conference (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfGeneralInfo {
    private String userName;

    public TsdkConfGeneralInfo(String userName) { this.userName = userName; }
    public String getUserName() { return userName; }
}
