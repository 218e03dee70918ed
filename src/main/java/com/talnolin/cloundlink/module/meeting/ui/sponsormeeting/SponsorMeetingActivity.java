/*
 * Builds the meeting pages once in onCreate from a copy of the conference's members, and rebuilds
 * them on each member update, counting the pages with videoPages. The mute and camera flags copy
 * the last updateView call, and the buttons pass them to the presenter, so the icons and the next
 * toggle stay in step. The presenter's broadcasts and the subject listener are registered in
 * onCreate and released in onDestroy. callInfo is filled only when the conference already has a
 * call as the screen opens.
 */
package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnolin.cloundlink.R;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.bean.meeting.MyTsdkCallInfo;
import com.talnolin.cloundlink.meeting.mvp.view.ConfViewCallback;
import com.talnolin.cloundlink.meeting.presenter.SponsorMeetingPresenter;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.activity.ParticipantsActivityV2;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.widget.SponsorMorePopWindow;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.constant.ConfConstant;
import com.talnolin.cloundlink.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The video meeting's screen: its pages (MeetingPagerAdapter: the shared content's AuxMeetingFragment while one is
 * shared, RemoteFragment, one SvcVideoFragment for each three other members with video), the local camera's frame
 * that the pages move the local view into, and the member being watched. Its controls act through
 * SponsorMeetingPresenter: the microphone (the mute icon follows the result), the camera (the button offers the
 * other state), hang up (the presenter's leave menu) and more (SponsorMorePopWindow); members opens
 * ParticipantsActivityV2. The attendees' updates refresh the pages; the call's end closes it. No video is drawn here.
 */
public class SponsorMeetingActivity extends AppCompatActivity implements ConfViewCallback {
    private FrameLayout localVideoContainer;
    private TextView muteView;
    private TextView cameraView;
    private SponsorMeetingPresenter presenter;
    private MeetingPagerAdapter pagerAdapter;
    private MyTsdkCallInfo callInfo;
    /**
     * This is true at start and afterwards the inverse of the last mute flag from updateView. The
     * mute button passes it to the presenter as the current state.
     */
    private boolean audioOn = true;
    /**
     * This is false at start and set by updateView(22, ...). The camera button passes its inverse,
     * so the first tap asks with true.
     */
    private boolean cameraClosed;
    /**
     * enableFlag and subtitleVisible are only stored and read back through their accessors.
     */
    private boolean enableFlag;
    private boolean subtitleVisible;
    /** The joined meeting's subject, which comes with its base info after the screen opened: the title follows it. */
    private final BroadcastListener subjectListener = (action, subject) -> ((TextView) findViewById(R.id.tv_name)).setText((String) subject);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_meeting);
        localVideoContainer = findViewById(R.id.local_video_container);
        muteView = findViewById(R.id.tv_mute);
        cameraView = findViewById(R.id.tv_camera);
        ((TextView) findViewById(R.id.tv_name)).setText(ConferenceManager.getInstance().getSubject());
        presenter = new SponsorMeetingPresenter(this, this);
        // Both registrations here are undone in onDestroy, so the listeners stop reaching this
        // screen's views once it is gone.
        presenter.registerBroadcasts();
        BroadcastManager.getInstance().register(subjectListener, "com.talnolin.cloundlink.meeting_get_subject");
        muteView.setOnClickListener(v -> presenter.toggleMeetingAudio(audioOn));
        cameraView.setOnClickListener(v -> presenter.toggleCamera(!cameraClosed, 0));
        findViewById(R.id.tv_hang_up).setOnClickListener(v -> presenter.showLeaveMenu());
        // The pop-up is built on each tap, so it gets the chairman role and camera state of that
        // moment.
        findViewById(R.id.tv_more).setOnClickListener(v -> new SponsorMorePopWindow(this,
                MeetingState.getInstance().isChairman(), presenter, 0, cameraClosed, true).show());
        findViewById(R.id.tv_participants).setOnClickListener(v -> openParticipants(false));
        TsdkConference conference = ConferenceManager.getInstance().getConference();
        // Without a joined conference or its call, callInfo stays null: the pages get null, and
        // the members screen gets a null conf id.
        if (conference != null && conference.getCall() != null) {
            callInfo = new MyTsdkCallInfo(conference.getConfId(), conference.getSubject(),
                    conference.getCall().getCallInfo().getPeerNumber(), true, false, conference.getHandle(), 0, 0,
                    conference.getCall().getCallInfo().getCallId());
        }
        // The pages get their own copy rather than the list the manager returned.
        List<Member> members = new ArrayList<>(ConferenceManager.getInstance().getCurrentMembers());
        pagerAdapter = new MeetingPagerAdapter(getSupportFragmentManager(), ConferenceManager.getInstance().isAuxDataState(),
                members, videoPages(members), false, callInfo, getWatchMember());
        ((CustomViewPager) findViewById(R.id.vp_meeting)).setAdapter(pagerAdapter);
    }

    /** One page for each three other members in the meeting with video. */
    private static int videoPages(List<Member> members) {
        int others = 0;
        for (Member member : members) {
            if (!member.isSelf() && !member.getIsAudio() && member.getStatus() == ConfConstant.ParticipantStatus.IN_CONF) {
                others++;
            }
        }
        // This rounds up: 0 others give 0 pages, 3 give 1, 4 give 2 and 7 give 3.
        return (others + 2) / 3;
    }

    @Override
    protected void onDestroy() {
        presenter.unregisterBroadcasts();
        BroadcastManager.getInstance().unregister(subjectListener, "com.talnolin.cloundlink.meeting_get_subject");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it opens the same leave menu as hang up.
        presenter.showLeaveMenu();
    }

    public FrameLayout getLocalVideoContainer() { return localVideoContainer; }
    /**
     * This is read from MeetingState on each call, so every page build gets the member watched at
     * that moment.
     */
    public Member getWatchMember() { return MeetingState.getInstance().getWatchMember(); }
    public void refreshBottomLabel() {}
    public void setEnableFlag(boolean enableFlag) { this.enableFlag = enableFlag; }
    public void setSubtitleVisible(boolean subtitleVisible) { this.subtitleVisible = subtitleVisible; }
    public void openParticipants(boolean autoJump) {
        Intent participants = new Intent(this, ParticipantsActivityV2.class);
        participants.putExtra("is_video_conf", true);
        // Without callInfo, the conf id extra is null.
        participants.putExtra("conf_id", callInfo == null ? null : callInfo.getConfId());
        participants.putExtra("isAutoJump", autoJump);
        startActivityForResult(participants, 333);
    }
    public boolean isEnableFlag() { return enableFlag; }
    public boolean isSubtitleVisible() { return subtitleVisible; }

    /** Mutes oneself in the meeting; the presenter's event shows the result. */
    @Override
    public void closeMic() {
        // On a return of 0 the icon switches at once; any other return leaves audioOn and the icon
        // unchanged.
        if (ConferenceManager.getInstance().muteAttendee(ConferenceManager.getInstance().getCurrentMember(), true) == 0) {
            updateView(13, true, "");
        }
    }

    @Override
    public void openMic() {
        if (ConferenceManager.getInstance().muteAttendee(ConferenceManager.getInstance().getCurrentMember(), false) == 0) {
            updateView(13, false, "");
        }
    }

    @Override
    public boolean isAudioOn() { return audioOn; }

    /** 10 and 13: oneself muted (isShow) or not; 22: the camera closed (isShow) or open. */
    @Override
    public void updateView(int what, boolean isShow, Object data) {
        // The update is posted to the main thread because views may only be changed there,
        // whichever thread calls this.
        runOnUiThread(() -> {
            if (what == 10 || what == 13) {
                // For example, updateView(13, true, "") sets audioOn false and shows the closed
                // mic, and the next tap passes false to the presenter.
                audioOn = !isShow;
                Drawable icon = getResources().getDrawable(isShow ? R.drawable.ic_mic_close : R.drawable.ic_mic);
                // setCompoundDrawables draws only within the bounds already set, so the icon needs
                // its size here or it would not show.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                muteView.setCompoundDrawables(null, icon, null, null);
            } else if (what == 22) {
                cameraClosed = isShow;
                // For example, closed (true) shows the open-camera text, and open (false) shows
                // the close-camera text.
                cameraView.setText(isShow ? R.string.cloudLink_meeting_openCamera : R.string.cloudLink_meeting_closeCamera);
            }
        });
    }

    /**
     * Notices this screen does not show are left empty; only toasts, messages, closing and member
     * updates act.
     */
    @Override public void notifyParticipantEvent(Constant.ParticipantEvent event, String eventName, int data) {}
    @Override public void showTimePicker() {}
    @Override public void showToast(String message) { Toast.makeText(this, message, Toast.LENGTH_SHORT).show(); }
    @Override public void showMessage(int messageRes) { showToast(getString(messageRes)); }
    @Override public void setControlBarVisible(boolean visible) {}
    @Override public void closeActivity() { finish(); }
    /**
     * The call ending closes the screen just as closeActivity does.
     */
    @Override public void onCallEnded() { finish(); }
    @Override public void notifyReady() {}
    @Override
    public void onMembersUpdated(List<Member> members) {
        runOnUiThread(() -> {
            // A copy is counted and handed over as in onCreate, and the adapter rebuilds its pages
            // with the current aux state and watched member.
            List<Member> pageMembers = new ArrayList<>(members);
            pagerAdapter.refreshMembers(ConferenceManager.getInstance().isAuxDataState(), pageMembers, videoPages(pageMembers),
                    false, callInfo, getWatchMember());
        });
    }
    @Override public void onConfUpdated() {}
    @Override public void onAttendeesChanged() {}
    @Override public void onStatusHint(int hint) {}
    @Override public void onRecordStateChanged() {}
}
