package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkSessionCodec (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSessionCodec {
}
