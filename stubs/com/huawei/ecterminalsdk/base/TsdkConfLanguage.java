package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfLanguage (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfLanguage {
    TSDK_E_CONF_LANGUAGE_DEFAULT;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkConfLanguage enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
