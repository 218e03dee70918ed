/*
 * Screen that takes a meeting number and starts joining a conference, either when the join button
 * is pressed or right after opening when the launching intent asks for it. initView binds the
 * views and reads the intent extras. initData then restores the account's camera and microphone
 * choices, hides the server setting for action 1 and wires recent-meeting history through the
 * presenter. A join passes a fast-click check, a broadcasting or recording check and a runtime
 * permission request. It then either goes straight to the presenter or, on version 3, first asks
 * whether the meeting has a password. Presenter results come back through the HistoryView
 * callbacks and are moved to the main thread before they touch views or the password dialog.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.MeetingHistory;
import com.talnolin.cloundlink.livedata.ConferenceLiveData;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.JoinMeetingPresenterImpl;
import com.talnolin.cloundlink.modulev2.mvp.view.HistoryView;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.modulev2.utils.RecentCallRecorder;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.permission.callback.PermissionDeniedCallback;
import com.talnolin.cloundlink.handler.event.CallEventHandler;
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler;
import com.talnolin.cloundlink.permission.result.CallResultHandler;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.MeetingHistoryDao;
import com.talnolin.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入会议页面
 */
public class JoinMeetingActivityV2 extends BaseMvpActivityV2<JoinMeetingPresenterImpl> implements HistoryView, Observer<TsdkConference>, View.OnClickListener {

    private static final String TAG11 = JoinMeetingActivityV2.class.getName();

    Toolbar toolbar;

    SuperTextView microphoneSwitch;

    SuperTextView cameraSwitch;

    EditText meetingIdInput;

    TextView serverSettingView;

    Button joinButton;

    LinearLayout joinNameLayout;
    /**
     * Preference key built in initData from the stored login account plus "_VIDEO", so each
     * account keeps its own camera switch state.
     */
    private String videoKey;

    /**
     * Starts from the stored preference and is replaced only by a result from the high setting
     * screen. Switch toggles update the stored preference, not this field.
     */
    private boolean audioEnabled;

    private boolean videoEnabled;

    TextView highSettingView;

    private String audioKey;

    /**
     * Null until the first password prompt, and replaced by a new dialog on each prompt. Readers
     * check for null before using it.
     */
    private CustomAlertDialog passwordDialog;

    /**
     * Taken from the launching intent's "action" extra, -1 when absent. The value 1 hides the
     * server setting and the name row.
     */
    private int action;
    /**
     * Set from the "ROUTE_DIRECTLY" extra. When true, initData starts the join, and a failed
     * password check finishes the screen.
     */
    private boolean routeDirectly = false;

    /**
     * errorCode is a string resource id and is shown as a toast. Only the login auth failure id
     * logs out. When logout2 returns 0, the entry keyed by the account name and the VMR keys are
     * removed before returning to login.
     */
    private void handleAuthError(int errorCode) {

        ToastUtils.show(getString(errorCode));

        if (errorCode == R.string.cloudLink_login_auth_Fail) {

            if (LoginStateManager.getInstance().logout2() == 0) {
                String loginAccount = EncryptedSPTool.getStringValue("login_account");
                EncryptedSPTool.remove(loginAccount);
                EncryptedSPTool.remove("is_vmr");
                EncryptedSPTool.remove("vmr_acceddnumber");
                EncryptedSPTool.remove("vmr_conf_id");
                EncryptedSPTool.remove("is_vmr_2.0_id");
                backToLoginIfNeeded();
            }
        }
    }

    /**
     * The waiting view is closed first, and the toast and logout then run on the UI thread.
     */
    @Override
    public void showErrorCode(int statusCode) {
        finishView();
        runOnUiThread(() -> handleAuthError(statusCode));
    }

    /**
     * Branches on the check result. Result 0 with hasPwd 1 opens the guest password prompt, and
     * result 0 without a password joins directly. Result 67109104 also joins. Any other result
     * reports that the conference does not exist, records the typed number and, when routed
     * directly, finishes the screen.
     */
    private void handleConfPwdCheck(TsdkOnEvtChcekConfpwdExistedResult.Param param) {
        if (0 == param.result) {
            if (param.hasPwd == 1) {
                this.finishView();
                this.showGuestPwdDialog();
            } else if (this.presenter != null) {
                this.presenter.joinConf3();
            }
        } else if (67109104 == param.result) {
            if (this.presenter != null) {
                this.presenter.joinConf3();
            }
        } else {
            notifyReady();
            ToastUtils.show(getString(R.string.cloudLink_meeting_confNotExit));

            // Saving the record is wrapped so that an exception is only logged and the rest of the
            // failure path still runs.
            try {
                String meetingNo = meetingIdInput.getText().toString();
                RecentCallRecorder.saveCallRecord(meetingNo);
            } catch (Exception e) {
                AppLogger.logParams(TAG11, "verifyConfPw()", "error：" + e.getMessage());
            }

            if (routeDirectly) {
                this.finish();
            }
        }
    }

    /**
     * Results 0 and 67109104 close the dialog and join. Result 67109098 and every other result
     * keep the dialog open and show a tip inside it through showTitle.
     */
    private void handleVerifyPwdResult(TsdkOnEvtVerifyConfPwdResult.Param param) {
        if (0 == param.result || 67109104 == param.result) {
            this.dismissPasswordDialog();
            this.showMessage(this.getString(R.string.cloudLink_meeting_joinJonfIng));
            if (this.presenter != null) {
                this.presenter.joinConf3();
            }
        } else if (67109098 == param.result) {
            this.showTitle(this.getString(R.string.cloudLink_guest_not_activated_meeting));
        } else {
            this.showTitle(this.getString(R.string.cloudLink_incorrect_meeting_id_or_password));
        }
    }

    /**
     * Confirm sends the typed text for verification and leaves the dialog open until the result
     * arrives. Cancel only dismisses it.
     */
    private void showGuestPwdDialog() {
        this.passwordDialog = new CustomAlertDialog(this);
        this.passwordDialog.setMessage(this.getResources().getString(R.string.cloudLink_meeting_guestPwd), 3);
        this.passwordDialog.setEditable(true, this.getString(R.string.cloudLink_meeting_pwd_6));
        this.passwordDialog.setYesButton(this.getString(R.string.cloudLink_sure), null, () -> this.onPasswordConfirmed());
        this.passwordDialog.setNoButton(this.getString(R.string.cloudLink_cancel), null, () -> {this.onPasswordCancelled(); });
        this.passwordDialog.show();
    }

    private void dismissPasswordDialog() {
        if (this.passwordDialog != null && this.passwordDialog.isShowing()) {
            this.passwordDialog.dismiss();
        }

    }

    /**
     * Dispatches clicks from the three views registered in initView; any other id is ignored.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.me_highSetting) {
            this.openHighSetting();
        } else if (resId == R.id.me_serverSetting) {
            this.openServerSetting();
        } else if (resId == R.id.join_meeting) {
            this.tryJoinMeeting();
        }

    }

    /**
     * Request code 1 is the one onActivityResult checks, and the current audio and video flags are
     * passed in as the starting values.
     */
    private void openHighSetting() {
        Intent intent = new Intent(this, MeetingHighSetActivityV2.class);
        intent.putExtra("action", 1);
        intent.putExtra("isAudio", this.audioEnabled);
        intent.putExtra("isVideo", this.videoEnabled);
        this.startActivityForResult(intent, 1);
    }

    private void openServerSetting() {
        Intent intent = new Intent(this, ServerSettingActivityV2.class);
        intent.putExtra("action", 1);
        this.startActivity(intent);
    }

    @Override
    public void refreshCallState() {
        super.refreshCallState();
        this.updateButtonState(this.joinButton);
    }

    /**
     * Loads history for version "3" or "2". Index 2 of the compound drawables is the end-side
     * icon. With entries, the icon gets its minimum size and the presenter attaches the history
     * touch handling. With none, its bounds are zeroed so the icon takes no space.
     */
    private void initMeetingHistory2() {
        ArrayList<MeetingHistory> allMeetingHistory = MeetingHistoryDao.getRecentHistory(this, CommonUtils2.isVersion3() ? "3" : "2");
        Drawable drawable = this.meetingIdInput.getCompoundDrawables()[2];
        if (EmptyChecks.hasMoreThan(allMeetingHistory, 0)) {
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

            this.presenter.bindHistoryTouch(this.meetingIdInput, allMeetingHistory);
            AppLogger.logTagged(TAG11, "initMeetingHistory() onMeetingIdTouch");
        } else {
            AppLogger.logTagged(TAG11, "initMeetingHistory() allMeetingHistory is empty");
            if (drawable != null) {
                drawable.setBounds(0, 0, 0, 0);
            }
        }

    }

    /**
     * Order of guards: fast click, then an active broadcast or recording, then an empty number
     * after trim (for example "  123 " becomes "123"). A number that passes all of them is handed
     * to showHistory with no history entry.
     */
    private void tryJoinMeeting() {
        if (CommonUtils2.isNotFastClick()) {
            if (MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording()) {
                ToastUtils.show(getString(R.string.cloudLink_meeting_isMeeting));
                return;
            }

            String meetingNo = this.meetingIdInput.getText().toString().trim();
            if (TextUtils.isEmpty(meetingNo)) {
                ToastUtils.show(getString(R.string.cloudLink_meeting_inputMeetingId));
                return;
            }

            this.showHistory(null, meetingNo);
        } else {
            ToastUtils.show(getString(R.string.cloudLink_fast_click));
        }
    }

    /**
     * Before version 3, the presenter joins from the input field. On version 3 it only queries for
     * a password, and the join continues in showPasswordExisted.
     */
    private void doJoinMeeting(MeetingHistory history, String meetingNo) {
        this.showMessage(this.getString(R.string.cloudLink_meeting_joinJonfIng));
        if (!CommonUtils2.isVersion3()) {
            this.presenter.joinMeeting(history, this.meetingIdInput);
        } else {
            this.presenter.queryConfPassword(meetingNo);
        }

    }

    /**
     * Each toggle is written to the account's preference at once.
     */
    private void onVideoSwitchChanged(CompoundButton compoundButton, boolean b) {
        EncryptedSPTool.putBoolean(this.videoKey, b);
    }

    private void onAudioSwitchChanged(CompoundButton compoundButton, boolean b) {
        EncryptedSPTool.putBoolean(this.audioKey, b);
    }

    /**
     * The keyboard is hidden before the text goes to the presenter. The outcome returns through
     * showPasswordVerified.
     */
    private void onPasswordConfirmed() {
        this.passwordDialog.hideKeyboard();
        if (this.presenter != null) {
            this.presenter.authConfPassword(this.passwordDialog.getInputText());
        }

    }

    private void onPasswordCancelled() {
        this.passwordDialog.dismiss();
    }

    /**
     * The join runs only after the call permissions are granted. A denial shows the permission
     * dialog with the denied list and the never-ask flag.
     */
    @Override
    public void showHistory(MeetingHistory curMeetingHistory, String meetingNo) {
        this.requestPermissionsWithCallback(() -> doJoinMeeting(curMeetingHistory, meetingNo), new PermissionDeniedCallback() {
            @Override
            public void onDenied(List<String> deniedList, boolean hasNever) {
                JoinMeetingActivityV2.this.showPermissionDialog(deniedList, hasNever);
            }
        }, CallEventHandler.class, CallPermissionHandler.class, CallResultHandler.class);
    }

    /**
     * Removes the stored history for the current version only.
     */
    @Override
    public void showNoHistory() {
        MeetingHistoryDao.deleteByVersion(this, CommonUtils2.isVersion3() ? "3" : "2");
    }

    /**
     * The result code is logged on the calling thread, and the handling is posted to the main
     * thread.
     */
    @Override
    public void showPasswordExisted(TsdkOnEvtChcekConfpwdExistedResult.Param param) {
        AppLogger.logParams(TAG11, "verifyConfPw()", "fail code: " + param.result);
        CommonUtils2.runOnMainThread(() -> this.handleConfPwdCheck(param));
    }

    @Override
    public void showPasswordVerified(TsdkOnEvtVerifyConfPwdResult.Param param) {
        CommonUtils2.runOnMainThread(() -> handleVerifyPwdResult(param));
    }

    /**
     * Calls notifyReady, then puts the text into the password dialog only when it is showing.
     * Otherwise the text is not shown.
     */
    @Override
    public void showTitle(String title) {
        notifyReady();
        if (this.passwordDialog != null && this.passwordDialog.isShowing()) {
            this.passwordDialog.setTipText(title);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nosign_join_meeting;
    }

    @Override
    protected void initComponent() {
        this.action = this.getIntent().getIntExtra("action", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled settings screen leaves the flags unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.audioEnabled = data.getBooleanExtra("isAudio", false);
            this.videoEnabled = data.getBooleanExtra("isVideo", false);
        }

    }

    /**
     * Both keys depend on the stored login account, so they must be built before the saved flags
     * are read.
     */
    @Override
    protected void initData() {
        this.videoKey = EncryptedSPTool.getStringValue("login_account") + "_VIDEO";
        this.audioKey = EncryptedSPTool.getStringValue("login_account") + "_AUDIO";
        this.audioEnabled = EncryptedSPTool.getBoolean(this.audioKey);
        this.videoEnabled = EncryptedSPTool.getBoolean(this.videoKey);
        this.cameraSwitch.f0(this.videoEnabled);
        this.microphoneSwitch.f0(this.audioEnabled);
        this.cameraSwitch.e0((b, b1) -> onVideoSwitchChanged(b, b1));
        this.microphoneSwitch.e0((b, b1) -> onAudioSwitchChanged(b, b1));
        // Observes the conference live data for this activity's lifecycle.
        ConferenceLiveData.getInstance().observe(this, this);
        if (1 == this.action) {
            this.serverSettingView.setVisibility(View.GONE);
            this.joinNameLayout.setVisibility(View.GONE);
        }

        initMeetingHistory2();
        // When opened with ROUTE_DIRECTLY, joining starts as soon as the screen opens. Otherwise
        // the user starts it with the join button.
        if (routeDirectly) {
            tryJoinMeeting();
        }
    }

    /**
     * Views are bound and listeners set before the toolbar and intent extras are handled. A
     * missing "MEETINGNO" extra leaves the input empty.
     */
    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        microphoneSwitch = findViewById(R.id.microphone);
        cameraSwitch = findViewById(R.id.camera);
        meetingIdInput = findViewById(R.id.meeting_id);
        serverSettingView = findViewById(R.id.me_serverSetting);
        joinButton = findViewById(R.id.join_meeting);
        joinNameLayout = findViewById(R.id.join_meeting_name);
        highSettingView = findViewById(R.id.me_highSetting);

        highSettingView.setOnClickListener(this);
        serverSettingView.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        initToolbar(toolbar, true, getResources().getString(R.string.cloudLink_meeting_joinMeeting));

        // The join button state is refreshed here only when isNotAutoStart is true;
        // refreshCallState refreshes it later as well.
        if (MeetingState.getInstance().isNotAutoStart()) {
            updateButtonState(joinButton);
        }

        String meetingNo = getIntent().getStringExtra("MEETINGNO");
        routeDirectly = getIntent().getBooleanExtra("ROUTE_DIRECTLY", false);
        meetingIdInput.setText(meetingNo);
    }

    @Override
    protected JoinMeetingPresenterImpl createPresenter() {
        return new JoinMeetingPresenterImpl();
    }

    @Override
    public void onChanged(TsdkConference tsdkConference) {
    }

    /**
     * notifyReady is called whenever the screen leaves the foreground, in addition to the error
     * paths above.
     */
    @Override
    protected void onPause() {
        super.onPause();
        super.notifyReady();
        AppLogger.logTagged(TAG11, "onPause()");
    }

    /**
     * Dismissing here keeps a showing password dialog from outliving the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissPasswordDialog();
    }
}
