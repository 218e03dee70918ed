package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.meeting.conf.view.ConfView;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.Constant;

import java.util.List;

/**
 * The video meeting's screen: it holds the local camera's frame that the pages (RemoteFragment,
 * AuxMeetingFragment) move the local view into, and the member being watched.
 */
public class SponsorMeetingActivity extends AppCompatActivity implements ConfView {
    private FrameLayout localVideoContainer;
    private boolean enableFlag;
    private boolean subtitleVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localVideoContainer = new FrameLayout(this);
        setContentView(localVideoContainer);
    }

    public FrameLayout getLocalVideoContainer() { return localVideoContainer; }
    public Member getWatchMember() { return MeetingState.getInstance().getWatchMember(); }
    public void refreshBottomLabel() {}
    public void setEnableFlag(boolean enableFlag) { this.enableFlag = enableFlag; }
    public void setSubtitleVisible(boolean subtitleVisible) { this.subtitleVisible = subtitleVisible; }
    public void openParticipants(boolean autoJump) {}
    public boolean isEnableFlag() { return enableFlag; }
    public boolean isSubtitleVisible() { return subtitleVisible; }

    @Override public void updateView(int what, boolean isShow, Object data) {}
    @Override public void notifyParticipantEvent(Constant.ParticipantEvent event, String eventName, int data) {}
    @Override public void showTimePicker() {}
    @Override public void showToast(String message) { Toast.makeText(this, message, Toast.LENGTH_SHORT).show(); }
    @Override public void showMessage(int messageRes) { showToast(getString(messageRes)); }
    @Override public void setControlBarVisible(boolean visible) {}
    @Override public void closeActivity() { finish(); }
    @Override public void onCallEnded() { finish(); }
    @Override public void notifyReady() {}
    @Override public void onMembersUpdated(List<Member> members) {}
    @Override public void onConfUpdated() {}
    @Override public void onAttendeesChanged() {}
    @Override public void onStatusHint(int hint) {}
    @Override public void onRecordStateChanged() {}
}
