package com.huawei.ecterminalsdk.base;

import com.huawei.ecterminalsdk.models.TsdkCommonResult;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtJoinConfResult {
    public Param param;

    public TsdkOnEvtJoinConfResult() {
    }

    public TsdkOnEvtJoinConfResult(Param param) {
        this.param = param;
    }

    /** The event's values. */
    public static class Param {
        public int handle;
        public TsdkCommonResult result;
        public TsdkJoinConfIndInfo info;
    }
}
