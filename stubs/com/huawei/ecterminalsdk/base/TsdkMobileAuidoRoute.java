package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkMobileAuidoRoute (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkMobileAuidoRoute {
    TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER, TSDK_E_MOBILE_AUDIO_ROUTE_BLUETOOTH, TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT, TSDK_E_MOBILE_AUDIO_ROUTE_EARPIECE, TSDK_E_MOBILE_AUDIO_ROUTE_HEADSET;
    private int index;
    public int getIndex() { return index; }
}
