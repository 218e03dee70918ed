/*
 * Shows one scheduled conference taken from ConfBaseInfoLiveData and lets the user join, cancel or
 * share it. initView binds the views, reads the conference and hands it to ConfInfoPresenter, then
 * fills either the online details or a reduced offline layout. initData writes the subject, time
 * and access number and wires the join button, but returns early when no conference was read.
 * Joining must pass a MeetingState check and a call-permission request before the presenter starts
 * its overtime timer and the join. Results come back through the ConfInfoView callbacks, such as
 * showConfList for attendees and showState for cancellation.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.base.TsdkConfGeneralInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.adapter.ParticipantAdapter;
import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;
import com.talnolin.cloundlink.listeners.ThrottleClickListener;
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler;
import com.talnolin.cloundlink.handler.event.CallEventHandler;
import com.talnolin.cloundlink.permission.result.CallResultHandler;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.view.ConfInfoView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.ConfInfoPresenter;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.livedata.ConfBaseInfoLiveData;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingDetailActivityV2 extends BaseMvpActivityV2<ConfInfoPresenter> implements ConfInfoView, View.OnClickListener {

    public static final String TAG = MeetingDetailActivityV2.class.getCanonicalName();
    TextView addDayView;
    TextView themeView;
    Toolbar toolbar;
    Button cancelButton;
    Button joinButton;
    RecyclerView confereeList;
    SuperTextView timeView;
    SuperTextView meetingIdView;
    SuperTextView guestPwdView;
    SuperTextView chairmanPwdView;
    ImageView typeIcon;
    SuperTextView confereeView;
    ScrollView scrollView;
    SuperTextView timeZoneView;
    /**
     * Read once in initView from the LiveData's current value; when it is null the activity
     * finishes and initData does nothing.
     */
    private ConfBaseInfo confBaseInfo;
    /**
     * Passed to presenter.showAttendees when the online details are shown.
     */
    private List<TsdkConfGeneralInfo> conferees = new ArrayList<>();
    /**
     * True while the chairman password is shown in clear; onResume sets it back to false and
     * togglePwdVisible flips it.
     */
    private boolean pwdVisible;
    /**
     * Replaced with a new adapter on every showConfList call.
     */
    private ParticipantAdapter adapter;

    private void joinMeeting() {
        // A meeting that is broadcasting or recording blocks the join: only a toast appears and no
        // permission request is made.
        if (MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording()) {
            ToastUtils.show(getString(R.string.cloudLink_meeting_isMeeting));
            return;
        }

        // startJoining is the action to run and handleJoinResult receives the permission list with
        // an all-granted flag; the three handler classes are passed along for the call permission
        // flow.
        requestPermissionsWithCallback(
                this::startJoining,
                this::handleJoinResult,
                CallPermissionHandler.class,
                CallEventHandler.class,
                CallResultHandler.class
        );
    }

    /**
     * Shows the progress message and allows mute first, then starts the presenter's overtime timer
     * before joinConf4, so the timer is already running while the join is in progress.
     */
    private void startJoining() {
        showMessage(getResources().getString(R.string.cloudLink_meeting_joinJonfIng));
        MeetingState.getInstance().setAllowMute(true);

        presenter.startOvertimeTimer();
        presenter.joinConf4();
    }

    /**
     * Forwards the permission outcome unchanged to showPermissionDialog.
     */
    private void handleJoinResult(List permissions, boolean allGranted) {
        showPermissionDialog(permissions, allGranted);
    }

    /**
     * The view is drawn for the opposite state before the flag flips, keeping them matched: with
     * pwdVisible false, the password is shown in clear and the flag becomes true.
     */
    private void togglePwdVisible() {
        showChairmanPwd(!pwdVisible);
        pwdVisible = !pwdVisible;
    }

    /**
     * The hidden state uses the closed-eye icon and the fixed mask "*** ***", whatever the
     * password's length; the visible state uses the eye icon and the real chairman password.
     */
    private void showChairmanPwd(boolean visible) {
        if (visible) {
            chairmanPwdView.d0(ContextCompat.getDrawable(this, R.drawable.ic_eye));
            chairmanPwdView.b0(confBaseInfo.getChairmanPwd());
        } else {
            chairmanPwdView.d0(ContextCompat.getDrawable(this, R.drawable.ic_password_not_view));
            chairmanPwdView.b0("*** ***");
        }
    }

    private void shareMeeting() {
        // When MeetingState reports isNotAutoStart, a tip dialog with the network-error text
        // replaces the share dialog.
        if (MeetingState.getInstance().isNotAutoStart()) {
            DialogUtils.showTipDialog(this, getString(R.string.cloudLink_contacts_networkError), getString(R.string.cloudLink_meeting_iKnow));
        } else {
            presenter.showShareDialog();
        }
    }

    /**
     * The offline layout hides the type icon, the scrolling details and the time zone row, and
     * leaves the join button's state to the presenter.
     */
    private void showOfflineState() {
        typeIcon.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        timeZoneView.setVisibility(View.GONE);
        presenter.updateJoinButtonState(joinButton);
    }

    private void showDetails() {
        timeZoneView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        // An empty or null guest password hides the row instead of showing a blank value.
        if (!TextUtils.isEmpty(confBaseInfo.getGuestPwd())) {
            guestPwdView.b0(confBaseInfo.getGuestPwd());
        } else {
            guestPwdView.setVisibility(View.GONE);
        }

        // The user counts as organizer when the conference was scheduled under the logged-in user
        // name, or when the stored user_type is "confAdmin".
        boolean isOrganizer = confBaseInfo.getScheduleUserName().equals(LoginStateManager.getInstance().getUserName()) ||
                EncryptedSPTool.getStringValue("user_type").equals("confAdmin");

        // Only organizers keep the chairman password row; a tap on it calls togglePwdVisible.
        if (isOrganizer) {
            if (!TextUtils.isEmpty(confBaseInfo.getChairmanPwd())) {
                chairmanPwdView.b0(confBaseInfo.getChairmanPwd());
            } else {
                chairmanPwdView.setVisibility(View.GONE);
            }
            // The mask is applied last, so the row always starts masked until it is tapped.
            chairmanPwdView.b0("*** ***");
            chairmanPwdView.c0(this::togglePwdVisible);
        } else {
            chairmanPwdView.setVisibility(View.GONE);
        }

        // Conference type 2 gets the phone icon; any other value gets the camera icon.
        if (confBaseInfo.getConferenceType() == 2) {
            typeIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_phone_24dp));
        } else {
            typeIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_camera_gray_24dp));
        }

        presenter.showAttendees(conferees);
        // An active value of 0 grays out and disables join, and shows cancel only to organizers;
        // any other value leaves both buttons as laid out.
        if (confBaseInfo.getActive() == 0) {
            joinButton.setBackgroundResource(R.drawable.shape_button_gray);
            joinButton.setEnabled(false);
            if (isOrganizer) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showEmpty() {
        // notifyReady runs before the failure toast; onPause calls it as well.
        super.notifyReady();
        ToastUtils.show(getString(R.string.cloudLink_meeting_joinMeetingFail));
    }

    @Override
    public void showRefresh() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting_detail;
    }

    /**
     * The first argument is written to addDayView and the second goes to timeView.
     */
    @Override
    public void showPasswords(String pwd, String guestPwd) {
        addDayView.setText(pwd);
        timeView.b0(guestPwd);
    }

    @Override
    public void showState(boolean isMain, int state) {
        // On success a toast is shown, the list-refresh action is sent through
        // LocalBroadcastManager, which reaches only receivers in this process, and the screen
        // closes.
        if (isMain) {
            ToastUtils.show(getString(R.string.cloudLink_meeting_cancelConfSuccess));
            // 刷新会议列表
            Intent refreshIntent = new Intent();
            refreshIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            refreshIntent.setAction("com.talnolin.cloundlink.refresh_meetings_list");
            LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
            AppLogger.logTagged(TAG, "cancel conf");
            finish();
        } else {
            // Three specific state codes each select their own message; any other code falls back
            // to the generic cancel-failure message.
            switch (state) {
                case 67109055:
                    ToastUtils.show(getString(R.string.cloudLink_meeting_cancelMeetingFailNoACCESS));
                    break;
                case 67108866:
                    ToastUtils.show(getString(R.string.cloudLink_meeting_error_ongoing));
                    break;
                case 67109057:
                    ToastUtils.show(getString(R.string.cloudLink_meeting_error_noexist));
                    break;
                default:
                    ToastUtils.show(getString(R.string.cloudLink_meeting_cancelMeetingFail));
                    break;
            }
        }
    }

    @Override
    public void showConfList(List<TsdkConfGeneralInfo> info) {
        // The attendee count is formatted into the heading; with 7 attendees the string gets 7 and
        // the five-column grid shows a row of 5 and a row of 2.
        confereeView.T(String.format(getResources().getString(R.string.cloudLink_meeting_conferee), info.size()));
        // The scheduler's user name is passed to the adapter; items are appended to its data
        // before it is attached.
        adapter = new ParticipantAdapter(R.layout.item_book_conf_list, this, false, confBaseInfo.getScheduleUserName());
        adapter.getData().addAll(info);
        confereeList.setAdapter(adapter);
        confereeList.setLayoutManager(new GridLayoutManager(this, 5));
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected void initData() {
        if (confBaseInfo == null) {
            return;
        }
        themeView.setText(confBaseInfo.getSubject());
        presenter.setMeetingTime2();
        // The access number is formatted by CommonUtils2 before display.
        String confId = CommonUtils2.formatAccessNumber(confBaseInfo.getAccessNumber());
        meetingIdView.b0(confId);
        // Taps reach joinMeeting only through a ThrottleClickListener built with 2000L.
        joinButton.setOnClickListener(new ThrottleClickListener(2000L) {
            @Override
            public void onThrottledClick(View v) {
                joinMeeting();
            }
        });
        // When MeetingState reports isNotAutoStart, the join button is updated by
        // updateButtonState and cancel is disabled, grayed and recolored.
        if (MeetingState.getInstance().isNotAutoStart()) {
            updateButtonState(joinButton);
            cancelButton.setEnabled(false);
            cancelButton.setBackgroundResource(R.drawable.shape_button_gray);
            cancelButton.setTextColor(ContextCompat.getColor(this, R.color.saveButtonText));
        }
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        addDayView = findViewById(R.id.meeting_detail_add_day);
        timeZoneView = findViewById(R.id.me_meeting_timeZone);
        themeView = findViewById(R.id.me_meeting_theme);
        timeView = findViewById(R.id.me_meeting_time);
        meetingIdView = findViewById(R.id.me_meeting_id);
        guestPwdView = findViewById(R.id.me_meeting_guestpwd);
        chairmanPwdView = findViewById(R.id.me_meeting_chairmanpwd);
        typeIcon = findViewById(R.id.me_meeting_type);
        confereeView = findViewById(R.id.me_conferee);
        confereeList = findViewById(R.id.rec);
        scrollView = findViewById(R.id.scroll);
        cancelButton = findViewById(R.id.me_cancel);
        joinButton = findViewById(R.id.me_join);
        // Cancel taps go to onClick, which asks the presenter to end the conference; the outcome
        // returns through showState.
        cancelButton.setOnClickListener(this);
        initToolbar(toolbar, true, getResources().getString(R.string.cloudLink_meeting_meetingDetail));
        toolbar.inflateMenu(R.menu.menu_activity_local_share);
        setSupportActionBar(toolbar);

        // With no conference value the screen logs, finishes and returns, skipping the presenter
        // setup and the layout choice.
        confBaseInfo = ConfBaseInfoLiveData.getInstance().getValue();
        if (confBaseInfo == null) {
            AppLogger.logParams(TAG, "initView()", "ConfBaseInfo is null");
            finish();
            return;
        }
        // The presenter needs the conference before showDetails or showOfflineState, because both
        // call into it.
        presenter.setConfBaseInfo(confBaseInfo);


        // CommonUtils2.isOnline decides between the full details and the offline layout.
        if (CommonUtils2.isOnline())
            showDetails();
        else
            showOfflineState();

    }

    @Override
    protected ConfInfoPresenter createPresenter() {
        return new ConfInfoPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.me_cancel) {
            presenter.endConf2();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_local_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is handled here, and every item still goes to the superclass, whose result is
        // returned.
        if (item.getItemId() == R.id.action_share) {
            shareMeeting();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        super.notifyReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pwdVisible = false;
        // Every return to the foreground masks the chairman password again, so it never stays
        // revealed after the screen is left.
        chairmanPwdView.d0(ContextCompat.getDrawable(this, R.drawable.ic_password_not_view));
        chairmanPwdView.b0("*** ***");
    }

}
