package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkDecodeInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkDecodeInfo {
    private int mediatype;
    public int getMediatype() { return mediatype; }
}
