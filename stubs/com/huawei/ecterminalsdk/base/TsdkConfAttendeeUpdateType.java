package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfAttendeeUpdateType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfAttendeeUpdateType {
    TSDK_E_CONF_ATTENDEE_UPDATE_ALL;
}
