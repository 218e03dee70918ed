package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfMediaType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfMediaType {
    TSDK_E_CONF_MEDIA_VIDEO, TSDK_E_CONF_MEDIA_VOICE, TSDK_E_CONF_MEDIA_VOICE_DATA;
}
