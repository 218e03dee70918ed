package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfType {
    TSDK_E_CONF_INSTANT, TSDK_E_CONF_RESERVED;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkConfType enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
