package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkAuthType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkAuthType {
    TSDK_E_AUTH_NORMAL;
    private int index;
    public int getIndex() { return index; }
}
