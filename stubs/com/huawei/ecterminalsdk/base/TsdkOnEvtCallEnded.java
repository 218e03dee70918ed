package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtCallEnded {
    public Param param;

    public TsdkOnEvtCallEnded() {
    }

    public TsdkOnEvtCallEnded(Param param) {
        this.param = param;
    }

    /** The event's values. */
    public static class Param {
        public TsdkCallInfo callInfo;
    }
}
