package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfType {
    TSDK_E_CONF_INSTANT, TSDK_E_CONF_RESERVED;
}
