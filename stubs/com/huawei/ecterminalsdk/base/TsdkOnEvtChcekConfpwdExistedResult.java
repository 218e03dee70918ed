package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtChcekConfpwdExistedResult {
    public Param param;

    public TsdkOnEvtChcekConfpwdExistedResult() {
    }

    public TsdkOnEvtChcekConfpwdExistedResult(Param param) {
        this.param = param;
    }

    /** The event's values. */
    public static class Param {
        public int result;
        public int hasPwd;
    }
}
