package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtCallRouteChange {
    public Param param;

    public TsdkOnEvtCallRouteChange() {
    }

    public TsdkOnEvtCallRouteChange(Param param) {
        this.param = param;
    }

    /** The event's values: the device's audio route (TsdkMobileAuidoRoute's code). */
    public static class Param {
        public int route;
    }
}
