package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkVideoViewRefreshEvent (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkVideoViewRefreshEvent {
    TSDK_E_VIDEO_LOCAL_VIEW_ADD;
    public static void enumOf(TsdkVideoViewRefreshEvent a0) {}
}
