package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfLanguage (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfLanguage {
    TSDK_E_CONF_LANGUAGE_DEFAULT;
}
