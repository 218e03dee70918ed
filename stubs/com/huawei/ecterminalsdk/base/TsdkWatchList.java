package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkWatchList (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkWatchList {
    private int userId;
    public int getUserId() { return userId; }
    private int lableId;
    public int getLableId() { return lableId; }
}
