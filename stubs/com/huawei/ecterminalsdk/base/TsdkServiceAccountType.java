package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkServiceAccountType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkServiceAccountType {
    TSDK_E_VOIP_SERVICE_ACCOUNT;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkServiceAccountType enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
