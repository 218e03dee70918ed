package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkUserDefBandwidthLevel (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkUserDefBandwidthLevel {
    TSDK_E_USER_DEF_BANDWIDTH_2M, TSDK_E_USER_DEF_BANDWIDTH_4M;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkUserDefBandwidthLevel enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
