package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfSpeaker (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfSpeaker {
    private int speakingVolume;
    public int getSpeakingVolume() { return speakingVolume; }
    private TsdkAttendeeBaseInfo baseInfo;
    public TsdkAttendeeBaseInfo getBaseInfo() { return baseInfo; }
}
