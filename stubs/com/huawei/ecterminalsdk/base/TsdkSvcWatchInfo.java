package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkSvcWatchInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSvcWatchInfo {
}
