package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkVideoViewType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkVideoViewType {
    TSDK_E_VIEW_AUX_DATA_VIEW;
    private int index;
    public int getIndex() { return index; }
    public static void enumOf(TsdkVideoViewType a0) {}
}
