package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkLableSsrcData (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLableSsrcData {
}
