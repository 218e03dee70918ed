package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfMediaType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfMediaType {
    TSDK_E_CONF_MEDIA_VIDEO, TSDK_E_CONF_MEDIA_VOICE, TSDK_E_CONF_MEDIA_VOICE_DATA;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkConfMediaType enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
