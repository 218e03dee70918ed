package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkAuthType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkAuthType {
    TSDK_E_AUTH_NORMAL;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkAuthType enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
