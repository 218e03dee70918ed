package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkDeviceState (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkDeviceState {
    private int cameraState;
    private int cameraIndex;
    private int micState;
    private int siteMicState;
    private int speakerState;

    public int getCameraState() { return cameraState; }
    public void setCameraState(int cameraState) { this.cameraState = cameraState; }
    public int getCameraIndex() { return cameraIndex; }
    public void setCameraIndex(int cameraIndex) { this.cameraIndex = cameraIndex; }
    public int getMicState() { return micState; }
    public void setMicState(int micState) { this.micState = micState; }
    public int getSiteMicState() { return siteMicState; }
    public void setSiteMicState(int siteMicState) { this.siteMicState = siteMicState; }
    public int getSpeakerState() { return speakerState; }
    public void setSpeakerState(int speakerState) { this.speakerState = speakerState; }
}
