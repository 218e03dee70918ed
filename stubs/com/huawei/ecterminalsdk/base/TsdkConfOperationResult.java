package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfOperationResult (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfOperationResult {
    private int reasonCode;
    public int getReasonCode() { return reasonCode; }
    private int operationType;
    public int getOperationType() { return operationType; }

    public TsdkConfOperationResult() {
    }

    public TsdkConfOperationResult(int operationType, int reasonCode) {
        this.operationType = operationType;
        this.reasonCode = reasonCode;
    }
}
