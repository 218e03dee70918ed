package com.talnolin.cloundlink.meeting.conf.audio;

public class AudioState {
    private static final AudioState INSTANCE = new AudioState();
    public static AudioState getInstance() { return INSTANCE; }
    private String muted;
    public void setMuted(String muted) { this.muted = muted; }
    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }
    public boolean isMute() { return mute; }
    private String mute;
    public void setMute(String mute) { this.mute = mute; }
}
