/*
 * Callbacks MeetingModePresenter uses to show the selected meeting mode.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface ModeView extends SettingsView {

    /**
     * Receives R.id.me_video_meeting or R.id.me_voice_meeting from
     * MeetingModePresenter.setVideoMode.
     */
    void showMode(int meVideoMeeting);
    void setVideoMode(boolean isVideoMode);
}
