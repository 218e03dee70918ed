package com.huawei.ecterminalsdk.base;

import java.util.List;

/** Stand-in for the terminal SDK's TsdkConfSpeakerInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfSpeakerInfo {
    private int speakerNum;
    public int getSpeakerNum() { return speakerNum; }
    private java.util.List<Object> speakers;
    public java.util.List<Object> getSpeakers() { return speakers; }
}
