package com.huawei.ecterminalsdk.models.maintain;

/** Stand-in for the terminal SDK's TsdkMaintainManager (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkMaintainManager {
    public static int getObject() { return 0; }
}
