package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkServerType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkServerType {
    TSDK_E_SERVER_TYEP_SMC;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkServerType enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
