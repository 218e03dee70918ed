package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfRecordMode (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfRecordMode {
    TSDK_E_CONF_RECORD_DISABLE;
}
