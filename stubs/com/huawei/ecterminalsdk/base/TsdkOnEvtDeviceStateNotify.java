package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's payload of one engine event (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkOnEvtDeviceStateNotify {
    public Param param;

    /** The event's values. */
    public static class Param {
        public int callId;
        public TsdkDeviceState deviceState;
        public int getCallId() { return callId; }
        public TsdkDeviceState getDeviceState() { return deviceState; }
    }
}
