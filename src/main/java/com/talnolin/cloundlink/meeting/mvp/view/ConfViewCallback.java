package com.talnolin.cloundlink.meeting.mvp.view;

public interface ConfViewCallback {
    void closeMic();
    void openMic();
    boolean isAudioOn();
    void showToast(int a0);
}
