package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the terminal SDK's TsdkConfSpeakerInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfSpeakerInfo {
    private int speakerNum;
    private List<TsdkConfSpeaker> speakers = new ArrayList<>();

    public int getSpeakerNum() { return speakerNum; }
    public void setSpeakerNum(int speakerNum) { this.speakerNum = speakerNum; }
    public List<TsdkConfSpeaker> getSpeakers() { return speakers; }
    public void setSpeakers(List<TsdkConfSpeaker> speakers) { this.speakers = speakers; }
}
