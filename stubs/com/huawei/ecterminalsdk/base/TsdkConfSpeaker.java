package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfSpeaker (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfSpeaker {
    private int speakingVolume;
    public int getSpeakingVolume() { return speakingVolume; }
    private String baseInfo;
    public String getBaseInfo() { return baseInfo; }
}
