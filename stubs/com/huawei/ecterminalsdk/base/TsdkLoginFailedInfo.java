package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkLoginFailedInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLoginFailedInfo {
    private int residualRetryTimes;
    public int getResidualRetryTimes() { return residualRetryTimes; }
    public void setResidualRetryTimes(int residualRetryTimes) { this.residualRetryTimes = residualRetryTimes; }
    private int reasonCode;
    public int getReasonCode() { return reasonCode; }
    public void setReasonCode(int reasonCode) { this.reasonCode = reasonCode; }
}
