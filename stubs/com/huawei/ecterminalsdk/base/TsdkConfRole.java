package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfRole (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfRole {
    TSDK_E_CONF_ROLE_CHAIRMAN, TSDK_E_CONF_ROLE_ATTENDEE;
}
