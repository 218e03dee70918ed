package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkAttendeeStatusInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkAttendeeStatusInfo {
    private int isHandup;
    private int isMute;
    private int isSelf;
    private int isPresent;
    private int isBroadcast;
    private int isAudio;
    private int isJoinDataconf;
    private int state;

    public int getIsHandup() { return isHandup; }
    public void setIsHandup(int isHandup) { this.isHandup = isHandup; }
    public int getIsMute() { return isMute; }
    public void setIsMute(int isMute) { this.isMute = isMute; }
    public int getIsSelf() { return isSelf; }
    public void setIsSelf(int isSelf) { this.isSelf = isSelf; }
    public int getIsPresent() { return isPresent; }
    public void setIsPresent(int isPresent) { this.isPresent = isPresent; }
    public int getIsBroadcast() { return isBroadcast; }
    public void setIsBroadcast(int isBroadcast) { this.isBroadcast = isBroadcast; }
    public int getIsAudio() { return isAudio; }
    public void setIsAudio(int isAudio) { this.isAudio = isAudio; }
    public int getIsJoinDataconf() { return isJoinDataconf; }
    public void setIsJoinDataconf(int isJoinDataconf) { this.isJoinDataconf = isJoinDataconf; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
}
