package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfEnvType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfEnvType {
    TSDK_E_CONF_ENV_HOSTED_CONVERGENT_CONFERENCE;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkConfEnvType enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
