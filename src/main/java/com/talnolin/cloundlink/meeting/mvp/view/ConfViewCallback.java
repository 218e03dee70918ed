package com.talnolin.cloundlink.meeting.mvp.view;

import com.talnolin.cloundlink.meeting.conf.view.ConfView;

/** The video meeting screen as its presenter sees it: the meeting screen, with the microphone's switch. */
public interface ConfViewCallback extends ConfView {
    void closeMic();

    void openMic();

    boolean isAudioOn();
}
