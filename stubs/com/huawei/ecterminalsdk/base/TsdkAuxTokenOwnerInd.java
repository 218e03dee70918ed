package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkAuxTokenOwnerInd (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkAuxTokenOwnerInd {
    private String statusInfo;
    public String getStatusInfo() { return statusInfo; }
}
