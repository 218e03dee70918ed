package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtCallDestroy {
    public Param param;

    public TsdkOnEvtCallDestroy() {
    }

    public TsdkOnEvtCallDestroy(Param param) {
        this.param = param;
    }

    /** The event's values. */
    public static class Param {
        public TsdkCallInfo callInfo;
    }
}
