package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfEnvType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfEnvType {
    TSDK_E_CONF_ENV_HOSTED_CONVERGENT_CONFERENCE;
}
