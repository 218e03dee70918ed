/*
 * Keeps whether video or voice meeting mode is selected and pushes it to the attached ModeView.
 * onModeSelected turns a view id into the flag and calls the view's setVideoMode; setVideoMode
 * turns the flag back into the matching id for showMode. Both store the flag even when no view is
 * attached.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.ModeView;

import java.util.Optional;

/**
 * 执行会议模式切换，提供 {@link MeetingModePresenter#onModeSelected(int)} 设置选中的会议模式。
 * 调用 {@link MeetingModePresenter#setVideoMode(boolean)} 更新界面视频/语音会议状态显示。
 */
public class MeetingModePresenter extends BasePresenter<ModeView> {
    private boolean videoMode;

    private void applyMode(ModeView view) {
        view.setVideoMode(videoMode);
    }

    public void onModeSelected(int conferenceMode) {
        // A boxed int is never null, so the result is true only when the id equals
        // R.id.me_video_meeting; any other id, such as the voice id, gives false.
        videoMode = Optional.ofNullable(conferenceMode)
                .filter(mode -> mode == R.id.me_video_meeting)
                .isPresent();

        Optional.ofNullable(getView2())
                .ifPresent(this::applyMode);
    }

    public void setVideoMode(boolean on) {
        this.videoMode = on;
        Optional.ofNullable(getView2())
                .ifPresent(view -> view.showMode(
                        on ? R.id.me_video_meeting : R.id.me_voice_meeting));
    }
}
