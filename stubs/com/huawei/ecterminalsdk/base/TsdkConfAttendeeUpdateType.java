package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfAttendeeUpdateType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfAttendeeUpdateType {
    TSDK_E_CONF_ATTENDEE_UPDATE_ALL;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkConfAttendeeUpdateType enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
