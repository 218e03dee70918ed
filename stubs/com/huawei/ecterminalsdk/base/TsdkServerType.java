package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkServerType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkServerType {
    TSDK_E_SERVER_TYEP_SMC;
    private int index;
    public int getIndex() { return index; }
}
