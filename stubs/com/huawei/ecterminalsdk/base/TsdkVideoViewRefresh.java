package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkVideoViewRefresh (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkVideoViewRefresh {
    private TsdkVideoViewType viewType;
    public TsdkVideoViewType getViewType() { return viewType; }
    private TsdkVideoViewRefreshEvent event;
    public TsdkVideoViewRefreshEvent getEvent() { return event; }
}
