package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfRole (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfRole {
    TSDK_E_CONF_ROLE_CHAIRMAN, TSDK_E_CONF_ROLE_ATTENDEE;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkConfRole enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
