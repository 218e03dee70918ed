package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfAnonymousAuthType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfAnonymousAuthType {
    TSDK_E_CONF_ANONYMOUS_AUTH_RANDOM;
}
