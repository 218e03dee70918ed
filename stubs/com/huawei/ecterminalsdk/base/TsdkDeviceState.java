package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkDeviceState (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkDeviceState {
    private int cameraState;
    public int getCameraState() { return cameraState; }
    private int cameraIndex;
    public int getCameraIndex() { return cameraIndex; }
    private int micState;
    public int getMicState() { return micState; }
    private int speakerState;
    public int getSpeakerState() { return speakerState; }
}
