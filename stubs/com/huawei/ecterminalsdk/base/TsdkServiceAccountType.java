package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkServiceAccountType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkServiceAccountType {
    TSDK_E_VOIP_SERVICE_ACCOUNT;
    private int index;
    public int getIndex() { return index; }
}
