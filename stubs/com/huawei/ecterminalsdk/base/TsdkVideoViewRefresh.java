package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkVideoViewRefresh (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkVideoViewRefresh {
    private int viewType;
    private int event;

    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }
    public int getEvent() { return event; }
    public void setEvent(int event) { this.event = event; }
}
