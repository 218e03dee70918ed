package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkSessionModified (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSessionModified {
    private int svcType;
    public int getSvcType() { return svcType; }
    private int bandWidth;
    public int getBandWidth() { return bandWidth; }
    private int svcLableSsrc;
    public int getSvcLableSsrc() { return svcLableSsrc; }
}
