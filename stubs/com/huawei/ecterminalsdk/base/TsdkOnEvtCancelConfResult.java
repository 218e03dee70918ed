package com.huawei.ecterminalsdk.base;

import com.huawei.ecterminalsdk.models.TsdkCommonResult;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtCancelConfResult {
    public Param param;

    public TsdkOnEvtCancelConfResult(Param param) {
        this.param = param;
    }

    /** The event's values. */
    public static class Param {
        public TsdkCommonResult result;
    }
}
