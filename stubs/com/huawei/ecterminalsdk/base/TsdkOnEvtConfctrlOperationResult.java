package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtConfctrlOperationResult {
    public Param param;

    public TsdkOnEvtConfctrlOperationResult() {
    }

    public TsdkOnEvtConfctrlOperationResult(Param param) {
        this.param = param;
    }

    /** The event's values: the conference's handle and the operation's result. */
    public static class Param {
        public int handle;
        public TsdkConfOperationResult result;
    }
}
