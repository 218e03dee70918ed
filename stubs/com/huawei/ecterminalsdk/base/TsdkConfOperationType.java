package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfOperationType (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfOperationType {
    ;
    public static void enumOf(int a0) {}
}
