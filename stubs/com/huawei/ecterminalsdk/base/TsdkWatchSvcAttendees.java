package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkWatchSvcAttendees (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkWatchSvcAttendees {
    private int width;
    public void setWidth(int width) { this.width = width; }
    private int height;
    public void setHeight(int height) { this.height = height; }
    private int lableId;
    public void setLableId(int lableId) { this.lableId = lableId; }
    private int userId;
    public void setUserId(int userId) { this.userId = userId; }
    public int getUserId() { return userId; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getLableId() { return lableId; }
}
