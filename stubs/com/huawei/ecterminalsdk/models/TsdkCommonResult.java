package com.huawei.ecterminalsdk.models;

/** Stand-in for the terminal SDK's TsdkCommonResult (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkCommonResult {
    public int result;
    public int getResult() { return result; }
    public String reasonDescription;
    public String getReasonDescription() { return reasonDescription; }
}
