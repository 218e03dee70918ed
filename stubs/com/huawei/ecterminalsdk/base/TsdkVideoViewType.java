package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkVideoViewType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkVideoViewType {
    TSDK_E_VIEW_LOCAL_PREVIEW, TSDK_E_VIEW_VIDEO_VIEW, TSDK_E_VIEW_AUX_DATA_VIEW;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkVideoViewType enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
