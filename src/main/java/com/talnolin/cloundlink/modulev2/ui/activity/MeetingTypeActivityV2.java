/*
 * Lets the user choose between a video and a voice meeting. initView passes the "type" extra,
 * which defaults to video, to MeetingModePresenter.setVideoMode. Taps on either option send the
 * view id to the presenter. Through ModeView, showMode checks a radio button and setVideoMode
 * returns the choice as "is_video_conf" and closes the screen.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.view.ModeView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.MeetingModePresenter;

public class MeetingTypeActivityV2 extends BaseMvpActivityV2<MeetingModePresenter> implements ModeView {

    RadioGroup typeGroup;
    Toolbar toolbar;

    @Override
    protected void initComponent() {

    }

    @Override
    protected void initData() {

    }

    private void onTypeSelected(View v) {
        presenter.onModeSelected(v.getId());
    }

    @Override
    public void showMode(int id) {
        // The id must belong to a button inside me_meeting_rg to become its checked option.
        typeGroup.check(id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting_type;
    }

    @Override
    public void setVideoMode(boolean video) {
        // The choice is returned as a RESULT_OK extra, and the screen closes right away.
        final Intent intent = new Intent();
        intent.putExtra("is_video_conf", video);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        typeGroup = findViewById(R.id.me_meeting_rg);
        initToolbar(toolbar, true, getString(R.string.cloudLink_meeting_meetingType));
        // A missing "type" extra means video, so the presenter receives true.
        final boolean videoConf = getIntent().getBooleanExtra("type", true);
        if (videoConf) {
            presenter.setVideoMode(true);
        } else {
            presenter.setVideoMode(false);
        }
        findViewById(R.id.me_video_meeting).setOnClickListener(this::onTypeSelected);
        findViewById(R.id.me_voice_meeting).setOnClickListener(this::onTypeSelected);
    }

    @Override
    protected MeetingModePresenter createPresenter() {
        return new MeetingModePresenter();
    }
}
