package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtLoginSuccess {
    public Param param;

    public TsdkOnEvtLoginSuccess() {
    }

    public TsdkOnEvtLoginSuccess(Param param) {
        this.param = param;
    }

    /** The event's values. */
    public static class Param {
        public int userId;
        public int serviceAccountType;
        public TsdkLoginSuccessInfo loginSuccessInfo;
    }
}
