package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtVerifyConfPwdResult {
    public Param param;

    public TsdkOnEvtVerifyConfPwdResult() {
    }

    public TsdkOnEvtVerifyConfPwdResult(Param param) {
        this.param = param;
    }

    /** The event's values. */
    public static class Param {
        public int result;
        public int hasPwd;
    }
}
