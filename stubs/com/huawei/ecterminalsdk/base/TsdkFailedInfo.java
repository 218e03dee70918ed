package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkFailedInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkFailedInfo {
    private int residualRetryTimes;
    public int getResidualRetryTimes() { return residualRetryTimes; }
    private int reasonCode;
    public int getReasonCode() { return reasonCode; }
}
