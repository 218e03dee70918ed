package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkMobileAuidoRoute (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkMobileAuidoRoute {
    TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT, TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER, TSDK_E_MOBILE_AUDIO_ROUTE_BLUETOOTH, TSDK_E_MOBILE_AUDIO_ROUTE_EARPIECE, TSDK_E_MOBILE_AUDIO_ROUTE_HEADSET;

    /** The SDK's code of the kind (its position, from 0). */
    public int getIndex() {
        return ordinal();
    }

    /** The kind with this code, or null. */
    public static TsdkMobileAuidoRoute enumOf(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
