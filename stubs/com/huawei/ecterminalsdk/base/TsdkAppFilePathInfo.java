package com.huawei.ecterminalsdk.base;

/** Stand-in for one of the terminal SDK's configuration items (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkAppFilePathInfo {
}
