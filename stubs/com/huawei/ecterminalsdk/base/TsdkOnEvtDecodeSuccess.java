package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtDecodeSuccess {
    public Param param;

    /** The event's values: which view's stream decoded. */
    public static class Param {
        public TsdkDecodeInfo decodeInfo;
    }
}
