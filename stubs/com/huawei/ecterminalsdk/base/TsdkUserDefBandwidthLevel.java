package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkUserDefBandwidthLevel (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkUserDefBandwidthLevel {
    TSDK_E_USER_DEF_BANDWIDTH_2M, TSDK_E_USER_DEF_BANDWIDTH_4M;
}
