package com.huawei.ecterminalsdk.models.call;

/** Stand-in for the terminal SDK's call object (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkCall {
}
