package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the terminal SDK's call statistics (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkCallStreamInfo {
    private TsdkCallAudioStreamInfo audioStreamInfo = new TsdkCallAudioStreamInfo();
    private TsdkCallVideoStreamInfo videoStreamInfo = new TsdkCallVideoStreamInfo();
    private TsdkCallVideoStreamInfo dataStreamInfo = new TsdkCallVideoStreamInfo();
    private List<TsdkCallVideoStreamInfo> svcVideoStreamInfo = new ArrayList<>();

    public TsdkCallAudioStreamInfo getAudioStreamInfo() { return audioStreamInfo; }
    public void setAudioStreamInfo(TsdkCallAudioStreamInfo audioStreamInfo) { this.audioStreamInfo = audioStreamInfo; }
    public TsdkCallVideoStreamInfo getVideoStreamInfo() { return videoStreamInfo; }
    public void setVideoStreamInfo(TsdkCallVideoStreamInfo videoStreamInfo) { this.videoStreamInfo = videoStreamInfo; }
    public TsdkCallVideoStreamInfo getDataStreamInfo() { return dataStreamInfo; }
    public void setDataStreamInfo(TsdkCallVideoStreamInfo dataStreamInfo) { this.dataStreamInfo = dataStreamInfo; }
    public List<TsdkCallVideoStreamInfo> getSvcVideoStreamInfo() { return svcVideoStreamInfo; }
    public void setSvcVideoStreamInfo(List<TsdkCallVideoStreamInfo> svcVideoStreamInfo) { this.svcVideoStreamInfo = svcVideoStreamInfo; }
}
