package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtInfoAndStatusUpdate {
    public Param param;

    public TsdkOnEvtInfoAndStatusUpdate() {
    }

    public TsdkOnEvtInfoAndStatusUpdate(Param param) {
        this.param = param;
    }

    /** The event's values: the conference's handle. */
    public static class Param {
        public int handle;
    }
}
