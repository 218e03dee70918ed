/*
 * Builds the screen that starts an instant conference. The user picks voice or video, chooses
 * between the account's personal meeting ID (VMR) and a random one, sets microphone and camera
 * defaults and sets a guest password; the options are then handed to the presenter, which creates
 * or joins the conference. initData prepares the presenter for an unrecorded instant meeting with
 * the user as chairman. initView restores the per-account switch values and the stored VMR data,
 * then lays out the password rows by CommonUtils2.isVersion3 and the meeting-ID switch. A start
 * tap passes through a permission request and startMeetingFlow, and may first update the VMR guest
 * password, in which case onResult continues creation through pendingCreate. The presenter reports
 * back through onResult, showLoading and showErrorCode, and child screens return choices through
 * onActivityResult.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfRecordMode;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.listeners.ThrottleClickListener;
import com.talnolin.cloundlink.permission.NormalMeetingStrategy;
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler;
import com.talnolin.cloundlink.handler.event.CallEventHandler;
import com.talnolin.cloundlink.permission.result.CallResultHandler;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.BookConferencePresenter2;
import com.talnolin.cloundlink.modulev2.mvp.view.ResultView;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.RandomIdUtils;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.common.utils.ToastUtils;

import java.util.List;

/**
 * Acts as the presenter's ResultView, as the TextWatcher of the guest password field and as the
 * click listener for the type, microphone, camera and eye rows.
 */
public class InitiateMeetingActivityV2 extends BaseMvpActivityV2<BookConferencePresenter2> implements ResultView,
    TextWatcher, View.OnClickListener {
    /**
     * Log tag passed to AppLogger.logParams.
     */
    private static final String TAG10 = InitiateMeetingActivityV2.class.getName();

    Toolbar toolbar;

    SuperTextView microphoneSwitch;

    SuperTextView cameraSwitch;

    SuperTextView guestPwdSwitch;

    EditText guestPwdEdit;

    LinearLayout guestPwdLayout;

    SuperTextView meetingTypeView;

    SuperTextView highSettingView;

    Button startNowButton;

    ImageView clearPwdIcon;

    SuperTextView meetingIdSwitch;

    ImageView userExpandIcon;

    TextView tipsText;

    TextView chairmanPwdText;

    ImageView chairmanEyeIcon;

    LinearLayout vmrPwdLayout;

    View highSettingSpec;

    View bottomSpec;

    /**
     * Mirrors the microphone switch; it is read from and written to the per-account audioKey entry
     * and sent to the advanced settings page.
     */
    private boolean isAudio;

    private boolean isVideo;

    /**
     * Read once from "is_vmr" in initView; it decides whether the meeting-ID row exists and
     * whether a later switch to video restores it.
     */
    private boolean isVmr;

    /**
     * Defaults to video; only the meeting-type result (request 105) changes it, and it chooses the
     * media type, the permission handler and camera visibility.
     */
    private boolean isVideoConf = true;

    /**
     * Access number and conference ID are concatenated to form the personal conference number,
     * used for selfId, joinMeeting and setVmrNumber3.
     */
    private String vmrAccessNumber;

    private String vmrConfId;

    /**
     * Holds the guest password from "vmr_guestpwd" under version 3, otherwise the chairman
     * password from "vmr_chairmanpwd".
     */
    private String vmrPwd;

    private String selfId;

    /**
     * Snapshot of the guest field, taken in onPause, in startMeetingFlow and when the field loses
     * focus; on a successful update it is written to "vmr_guestpwd", and after a child screen
     * returns it is put back into the field.
     */
    private String guestPwd;

    /**
     * Last requested guest switch state; onResult stores it as is on success and stores its
     * inverse on failure.
     */
    private boolean guestSwitchOpen;

    /**
     * Captured in beforeTextChanged so afterTextChanged can compare the old and new lengths.
     */
    private CharSequence textBeforeChange;

    /**
     * This value is what createConference4 passes to presenter.setDuration2.
     */
    private final int maxPwdLength = 120;

    /**
     * Set when starting must wait for a password update; onResult creates the conference only if
     * it is still set, and every outcome clears it.
     */
    private boolean pendingCreate;

    /**
     * Flag for the guest eye icon. onResume resets it to false and masks the guest field again.
     */
    private boolean eyeToggled = false;

    /**
     * Unlike eyeToggled, onResume does not reset this, so the chairman password keeps its revealed
     * or masked state across pauses.
     */
    private boolean chairmanEyeToggled = false;

    /**
     * Keys are the stored login account plus a suffix, e.g. account "u1" gives "u1_VIDEO" and
     * "u1_AUDIO", so each account keeps its own defaults.
     */
    private String videoKey;

    private String audioKey;

    private boolean isSubtitle;

    /**
     * Index into AppConstants.LANGUAGES used in createConference4; it comes from the advanced
     * settings result and falls back to 0.
     */
    private int subtitleLanguage;

    @Override
    protected BookConferencePresenter2 createPresenter() {
        return new BookConferencePresenter2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_initiate_meeting;
    }

    /**
     * Steps run in order: recording off, no auto record, instant meeting, self added as chairman.
     * Then either the default subject is set locally, or, with remote config, a loading message is
     * shown while the LDAP contacts search runs.
     */
    @Override
    protected void initData() {
        presenter.setRecordType3(TsdkConfRecordMode.TSDK_E_CONF_RECORD_DISABLE);
        presenter.setAutoRecord3(false);
        presenter.setInstantType(true);
        presenter.addSelfAsChairman();
        if (!CommonUtils2.isConfigRemote()) {
            presenter.initDefaultSubject();
        } else {
            showMessage(getString(R.string.cloudLink_login_loadinig));
            presenter.searchLdapContacts();
        }
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        microphoneSwitch = findViewById(R.id.microphone);
        cameraSwitch = findViewById(R.id.camera);
        guestPwdSwitch = findViewById(R.id.guest_pwd_switch);
        guestPwdEdit = findViewById(R.id.me_guest_pwd);
        guestPwdLayout = findViewById(R.id.guest_pwd);
        meetingTypeView = findViewById(R.id.me_meeting_type);
        highSettingView = findViewById(R.id.me_highSetting);
        startNowButton = findViewById(R.id.me_start_now);
        clearPwdIcon = findViewById(R.id.iv_pass_clean);
        meetingIdSwitch = findViewById(R.id.meeting_id_switch);
        userExpandIcon = findViewById(R.id.iv_user_expand);
        tipsText = findViewById(R.id.tv_tipss);
        chairmanPwdText = findViewById(R.id.tv_chairman_pwd);
        chairmanEyeIcon = findViewById(R.id.iv_chairman_eye_switch);
        vmrPwdLayout = findViewById(R.id.ll_vmr_2_display);
        highSettingSpec = findViewById(R.id.highSetting_spec);
        bottomSpec = findViewById(R.id.bottom_spec);
        meetingTypeView.setOnClickListener(this);
        highSettingView.setOnClickListener(this);
        microphoneSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        userExpandIcon.setOnClickListener(this);
        chairmanEyeIcon.setOnClickListener(this);
        initToolbar(toolbar, true, getResources().getString(R.string.cloudLink_meeting_initiateMeeting));
        guestPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        MeetingState.getInstance().setIgnored(true);
        // Keys must be built before the reads below and before the switch listeners, which write
        // back to the same keys.
        videoKey = EncryptedSPTool.getStringValue("login_account") + "_VIDEO";
        audioKey = EncryptedSPTool.getStringValue("login_account") + "_AUDIO";
        isVideo = EncryptedSPTool.getBoolean(videoKey);
        isAudio = EncryptedSPTool.getBoolean(audioKey);
        microphoneSwitch.f0(isAudio);
        cameraSwitch.f0(isVideo);
        // Without a stored flag the account is treated as having no personal ID, so the meeting-ID
        // row stays hidden.
        isVmr = EncryptedSPTool.getBooleanOrDefault("is_vmr", false);
        if (isVmr) {
            loadVmrInfo();
        } else {
            showNoMeetingIdLayout();
        }
        CommonUtils2.setupPwdEditText(guestPwdEdit);

        // The same button update runs again on every refreshCallState.
        if (MeetingState.getInstance().isNotAutoStart()) {
            updateButtonState(startNowButton);
        }

        // The flag is stored as an int, and 1 means supported. In that case the microphone and
        // camera rows are hidden and the advanced settings row with its spacers is shown instead,
        // so audio and video are chosen on that page; the camera row also needs isVideoConf.
        boolean isSupportSubtitle = EncryptedSPTool.getIntOrDefault("_isSupportSubtitle", 0) == 1;
        microphoneSwitch.setVisibility(isSupportSubtitle ? View.GONE : View.VISIBLE);
        cameraSwitch.setVisibility(isVideoConf && !isSupportSubtitle ? View.VISIBLE : View.GONE);
        highSettingSpec.setVisibility(isSupportSubtitle ? View.VISIBLE : View.GONE);
        bottomSpec.setVisibility(isSupportSubtitle ? View.VISIBLE : View.GONE);
        highSettingView.setVisibility(isSupportSubtitle ? View.VISIBLE : View.GONE);
        // This replaces the click listener set on this view earlier, so onClick never receives
        // taps from it.
        highSettingView.setOnClickListener(this::openHighSetting);
        bindListeners();
    }

    private void bindListeners() {
        microphoneSwitch.e0(this::onAudioSwitchChanged);
        cameraSwitch.e0(this::onVideoSwitchChanged);
        meetingIdSwitch.e0(this::onMeetingIdSwitchChanged);
        guestPwdSwitch.e0(this::onGuestSwitchChanged);
        guestPwdEdit.setOnFocusChangeListener(this::onPwdFocusChange);
        guestPwdEdit.addTextChangedListener(this);
        clearPwdIcon.setOnClickListener(this::clearPwd);
        // Taps within 1000 ms are dropped here; onStartClick adds a second guard through
        // CommonUtils2.canClick.
        startNowButton.setOnClickListener(new ThrottleClickListener(1000L) {
            @Override
            public void onThrottledClick(View v) {
                startMeeting();
            }
        });
    }

    /**
     * Acts only when the field loses focus while the personal ID is shown under version 3. The
     * typed text goes to the server, and onResult then stores it; pendingCreate stays false, so no
     * conference is created.
     */
    private void onPwdFocusChange(View v, boolean hasFocus) {
        if (hasFocus || !isMeetingIdShown() || !CommonUtils2.isVersion3()) {
            return;
        }
        guestPwd = guestPwdEdit.getText().toString();
        presenter.updateVmrPassword(guestPwd);
    }

    private void clearPwd(View v) {
        guestPwdEdit.setText("");
    }

    /**
     * A video conference uses CallPermissionHandler and a voice conference uses
     * NormalMeetingStrategy, alongside the event and result handlers; onStartClick runs the start
     * flow.
     */
    private void startMeeting() {
        requestPermissionsWithCallback(
            this::onStartClick,
            this::onPermissionResult,
            CallEventHandler.class,
            isVideoConf ? CallPermissionHandler.class : NormalMeetingStrategy.class,
            CallResultHandler.class
        );
    }

    private void onStartClick() {
        if (CommonUtils2.canClick()) {
            startMeetingFlow();
        } else {
            ToastUtils.show(getString(R.string.cloudLink_fast_click));
        }
    }

    private void onPermissionResult(List<String> permissions, boolean allGranted) {
        showPermissionDialog(permissions, allGranted);
    }

    private void openHighSetting(View v) {
        openHighSettingPage();
    }

    /**
     * Not the exact inverse of isMeetingIdShown: if the switch is checked but the row is
     * INVISIBLE, both methods return false.
     */
    private boolean isSelfIdHidden() {
        return !meetingIdSwitch.getSwitchIsChecked() || meetingIdSwitch.getVisibility() == View.GONE;
    }

    private boolean isMeetingIdShown() {
        return meetingIdSwitch.getSwitchIsChecked() && meetingIdSwitch.getVisibility() == View.VISIBLE;
    }

    /**
     * Sends the current choices; the "isVmr" extra carries the meeting-ID switch state, not the
     * isVmr field. The reply comes back under request code 10005.
     */
    private void openHighSettingPage() {
        Intent intent = new Intent(this, InitiateMeetingHighSetActivityV2.class);
        intent.putExtra("isAudio", isAudio);
        intent.putExtra("isVideo", isVideo);
        intent.putExtra("isSubtitle", isSubtitle);
        intent.putExtra("subtitle_language", subtitleLanguage);
        intent.putExtra("isVideoConf", isVideoConf);
        intent.putExtra("isVmr", meetingIdSwitch.getSwitchIsChecked());
        startActivityForResult(intent, 10005);
    }

    /**
     * Each change is persisted at once, so the next visit by the same account starts with this
     * value.
     */
    private void onAudioSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        isAudio = isChecked;
        EncryptedSPTool.putBoolean(audioKey, isChecked);
    }

    private void onVideoSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        isVideo = isChecked;
        EncryptedSPTool.putBoolean(videoKey, isChecked);
    }

    /**
     * Checked selects the personal-ID layout, unchecked the random-ID layout.
     */
    private void onMeetingIdSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            showVmrLayout();
        } else {
            showRandomMeetingLayout();
        }
    }


    /**
     * While isNotAutoStart holds, a tip dialog is shown, the opposite value is passed back to f0
     * and the method returns, leaving guestSwitchOpen unchanged. Otherwise turning on reveals the
     * password field and turning off goes through the risk warnings.
     */
    private void onGuestSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        if (MeetingState.getInstance().isNotAutoStart()) {
            DialogUtils.showTipDialog(this,
                getString(R.string.cloudLink_contacts_networkError), getString(R.string.cloudLink_meeting_iKnow));

            guestPwdSwitch.f0(!isChecked);
            return;
        }
        guestSwitchOpen = isChecked;
        if (isChecked) {
            showVideoMeetingLayout();
        } else {
            checkGuestPwdRisk();
        }
    }


    /**
     * Below version 3 the meeting-ID and VMR rows are hidden, the guest switch returns with the
     * chairman-password title, the field follows the switch and its text is cleared. In every
     * version the type label reads voice and the camera row is hidden.
     */
    public void showVoiceMeetingLayout() {
        if (!CommonUtils2.isVersion3()) {
            meetingIdSwitch.setVisibility(View.GONE);
            vmrPwdLayout.setVisibility(View.GONE);
            guestPwdSwitch.T(getString(R.string.cloudLink_meeting_or_chairmanpwd));
            guestPwdSwitch.setVisibility(View.VISIBLE);
            if (guestPwdSwitch.getSwitchIsChecked()) {
                guestPwdLayout.setVisibility(View.VISIBLE);
            } else {
                guestPwdLayout.setVisibility(View.GONE);
            }
            guestPwdEdit.setText("");
        }
        meetingTypeView.b0(getString(R.string.cloudLink_meeting_voiceMeeting));
        cameraSwitch.setVisibility(View.GONE);
    }

    /**
     * The field first gets vmrPwd. Below version 3 it is cleared again, because the chairman
     * password is shown read-only in vmrPwdLayout; under version 3 it keeps the stored guest
     * password and the tips line appears.
     */
    public void showVmrLayout() {
        guestPwdSwitch.setVisibility(View.GONE);
        guestPwdEdit.setText(vmrPwd);
        if (!CommonUtils2.isVersion3()) {
            vmrPwdLayout.setVisibility(View.VISIBLE);
            guestPwdSwitch.setVisibility(View.GONE);
            guestPwdEdit.setText("");
            guestPwdLayout.setVisibility(View.GONE);
        } else {
            if (guestPwdSwitch.getSwitchIsChecked()) {
                guestPwdLayout.setVisibility(View.VISIBLE);
            }
            guestPwdSwitch.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
        }
        meetingIdSwitch.T(getString(R.string.cloudLink_meeting_selfId) + selfId);
    }

    /**
     * The field is always cleared, because a random meeting never reuses the personal password.
     */
    public void showRandomMeetingLayout() {
        tipsText.setVisibility(View.GONE);
        if (CommonUtils2.isVersion3()) {
            guestPwdSwitch.setVisibility(View.VISIBLE);
            meetingIdSwitch.T(getString(R.string.cloudLink_meeting_random_selfId));
            guestPwdLayout.setVisibility(View.GONE);
        } else {
            guestPwdSwitch.T(getString(R.string.cloudLink_meeting_or_chairmanpwd));
            if (guestPwdSwitch.getSwitchIsChecked()) {
                guestPwdLayout.setVisibility(View.VISIBLE);
            }
            vmrPwdLayout.setVisibility(View.GONE);
            guestPwdSwitch.setVisibility(View.VISIBLE);
        }
        guestPwdEdit.setText("");
    }

    /**
     * Three cases. Version 3 with the personal ID keeps the existing text and shows the field.
     * Below version 3 the field is cleared and shown, and without a personal ID the start button
     * turns grey and disabled until onTextChanged enables it again. Version 3 with a random ID
     * hides and clears the field, since startMeetingType2 generates that password.
     */
    public void showVideoMeetingLayout() {
        if (CommonUtils2.isVersion3() && isMeetingIdShown()) {
            guestPwdLayout.setVisibility(View.VISIBLE);
        } else if (!CommonUtils2.isVersion3() || isMeetingIdShown()) {
            guestPwdEdit.setText("");
            guestPwdLayout.setVisibility(View.VISIBLE);
            if (!isMeetingIdShown()) {
                startNowButton.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_button_gray));
                startNowButton.setEnabled(false);
            }
        } else {
            guestPwdLayout.setVisibility(View.GONE);
            guestPwdEdit.setText("");
        }
    }

    /**
     * Checks run in priority order: the personal-ID warning, then the random-ID warning, each
     * skipped once its "don't warn" flag is stored. Without a dialog, version 3 with the personal
     * ID also sends an empty password to the server before hiding the field.
     */
    public void checkGuestPwdRisk() {
        boolean isAllow = EncryptedSPTool.getBoolean("isAgreeRiskGuestPwd");
        if (CommonUtils2.isVersion3() && isMeetingIdShown() && !isAllow) {
            showGuestPwdWarning();
        } else if (CommonUtils2.isVersion3() && isSelfIdHidden()
            && !EncryptedSPTool.getBoolean("isAgreeRiskGuestPwdRandomWarning")) {
            showRiskWarningGuest();
        } else {
            if (CommonUtils2.isVersion3() && isMeetingIdShown()) {
                guestPwd = "";
                presenter.updateVmrPassword(guestPwd);
            }
            guestPwdLayout.setVisibility(View.GONE);
            guestPwdEdit.setText("");
        }
    }

    /**
     * Both titles are set; under version 3 the guest-password title replaces the chairman-password
     * one and f0 is called with true.
     */
    public void showNoMeetingIdLayout() {
        meetingIdSwitch.setVisibility(View.GONE);
        meetingIdSwitch.f0(false);
        guestPwdSwitch.setVisibility(View.VISIBLE);
        guestPwdSwitch.T(getString(R.string.cloudLink_meeting_or_chairmanpwd));
        if (CommonUtils2.isVersion3()) {
            guestPwdSwitch.T(getString(R.string.cloudLink_meeting_guestpwd));
            guestPwdSwitch.f0(true);
        }
    }

    /**
     * After making the meeting-ID row visible, this applies the same steps as showVmrLayout or
     * showRandomMeetingLayout, chosen by the switch state.
     */
    public void showMeetingIdLayout() {
        meetingIdSwitch.setVisibility(View.VISIBLE);
        if (meetingIdSwitch.getSwitchIsChecked()) {
            guestPwdSwitch.setVisibility(View.GONE);
            guestPwdEdit.setText(vmrPwd);
            if (!CommonUtils2.isVersion3()) {
                vmrPwdLayout.setVisibility(View.VISIBLE);
                guestPwdSwitch.setVisibility(View.GONE);
                guestPwdEdit.setText("");
                guestPwdLayout.setVisibility(View.GONE);
            } else {
                if (guestPwdSwitch.getSwitchIsChecked()) {
                    guestPwdLayout.setVisibility(View.VISIBLE);
                }
                guestPwdSwitch.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            }
            meetingIdSwitch.T(getString(R.string.cloudLink_meeting_selfId) + selfId);
        } else {
            tipsText.setVisibility(View.GONE);
            if (CommonUtils2.isVersion3()) {
                guestPwdSwitch.setVisibility(View.VISIBLE);
                meetingIdSwitch.T(getString(R.string.cloudLink_meeting_random_selfId));
                guestPwdLayout.setVisibility(View.GONE);
            } else {
                guestPwdSwitch.T(getString(R.string.cloudLink_meeting_or_chairmanpwd));
                if (guestPwdSwitch.getSwitchIsChecked()) {
                    guestPwdLayout.setVisibility(View.VISIBLE);
                }
                vmrPwdLayout.setVisibility(View.GONE);
                guestPwdSwitch.setVisibility(View.VISIBLE);
            }
            guestPwdEdit.setText("");
        }
    }

    /**
     * selfId is the formatted concatenation of the stored access number and conference ID. Under
     * version 3 the guest field is filled and shown only when the stored switch flag (default
     * true) is set and the stored password is non-empty. Below version 3 the chairman password is
     * copied into the field and into the read-only chairman row.
     */
    public void loadVmrInfo() {
        vmrAccessNumber = EncryptedSPTool.getStringValue("vmr_acceddnumber");
        vmrConfId = EncryptedSPTool.getStringValue("vmr_conf_id");
        selfId = CommonUtils2.formatNumber(vmrAccessNumber + vmrConfId);
        this.meetingIdSwitch.T(getString(R.string.cloudLink_meeting_selfId) + selfId);
        if (CommonUtils2.isVersion3()) {
            vmrPwd = EncryptedSPTool.getStringValue("vmr_guestpwd");
            guestPwdSwitch.setVisibility(View.VISIBLE);
            guestSwitchOpen =
                EncryptedSPTool.getBooleanOrDefault("is_guest_switch_open", true);
            if (guestSwitchOpen && !TextUtils.isEmpty(vmrPwd)) {
                guestPwdLayout.setVisibility(View.VISIBLE);
                guestPwdEdit.setText(vmrPwd);
                guestPwdSwitch.f0(true);
            } else {
                guestPwdSwitch.f0(false);
            }
            guestPwdSwitch.T(getString(R.string.cloudLink_meeting_guestpwd));
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(getString(R.string.cloudLink_setting_person_id_title1)
                + selfId + getString(R.string.cloudLink_setting_person_id_title2));
        } else {
            vmrPwd = EncryptedSPTool.getStringValue("vmr_chairmanpwd");
            guestPwdSwitch.setVisibility(View.GONE);
            guestPwdEdit.setText(vmrPwd);
            vmrPwdLayout.setVisibility(View.VISIBLE);
            chairmanPwdText.setText(vmrPwd);
        }
    }

    @Override
    public void refreshCallState() {
        super.refreshCallState();
        updateButtonState(startNowButton);
    }

    @Override
    protected void initComponent() {
    }

    /**
     * The microphone and camera rows flip from their current switch state and persist the result,
     * the same as the switch callbacks; the type row opens the picker under request code 105.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.me_meeting_type) {
            Intent intent = new Intent(this, MeetingTypeActivityV2.class);
            intent.putExtra("type", isVideoConf);
            startActivityForResult(intent, 105);
        } else if (viewId == R.id.microphone) {
            isAudio = !microphoneSwitch.getSwitchIsChecked();
            microphoneSwitch.f0(isAudio);
            EncryptedSPTool.putBoolean(audioKey, isAudio);
        } else if (viewId == R.id.camera) {
            isVideo = !cameraSwitch.getSwitchIsChecked();
            cameraSwitch.f0(isVideo);
            EncryptedSPTool.putBoolean(videoKey, isVideo);
        } else if (viewId == R.id.iv_user_expand) {
            // The icon shows the new state, and the flag flips afterwards, so one tap reveals and
            // the next one masks.
            toggleGuestPwdVisibility(!eyeToggled);
            eyeToggled = !eyeToggled;
        } else if (viewId == R.id.iv_chairman_eye_switch) {
            toggleChairmanPwdVisibility(!chairmanEyeToggled);
            chairmanEyeToggled = !chairmanEyeToggled;
        }
    }

    /**
     * HideReturnsTransformationMethod shows the plain text, and PasswordTransformationMethod masks
     * it again.
     */
    private void toggleGuestPwdVisibility(boolean visible) {
        if (visible) {
            userExpandIcon.setImageResource(R.drawable.ic_eye);
            guestPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            userExpandIcon.setImageResource(R.drawable.ic_password_not_view);
            guestPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void toggleChairmanPwdVisibility(boolean visible) {
        if (visible) {
            chairmanEyeIcon.setImageResource(R.drawable.ic_eye);
            chairmanPwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            chairmanEyeIcon.setImageResource(R.drawable.ic_password_not_view);
            chairmanPwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    /**
     * Enables the start button again when auto start is allowed, undoing the grey state from
     * showVideoMeetingLayout. The clear icon stays hidden for empty text and in personal-ID mode.
     */
    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        if (MeetingState.getInstance().isAutoStartEnabled()) {
            startNowButton.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_button_select));
            startNowButton.setEnabled(true);
        }
        if (sequence.toString().length() == 0 || isMeetingIdShown()) {
            clearPwdIcon.setVisibility(View.GONE);
        } else {
            clearPwdIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.textBeforeChange = charSequence.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cursor positions are read before any deletion, so the removal and the cursor reset below
        // use the pre-edit cursor.
        int start = guestPwdEdit.getSelectionStart();
        int end = guestPwdEdit.getSelectionEnd();
        // Drop the character just typed once the password is over six characters
        if (textBeforeChange.length() > 6 && editable.length() > textBeforeChange.length() && start > 0) {
            // Example: the text was "1234567" (7 characters) and "8" is typed at the end, so start
            // and end are 8. delete(7, 8) removes the "8" and the cursor goes back to 7. A
            // sixth-to-seventh character is still accepted because the old length is then only 6;
            // start > 0 keeps the delete index from going below 0.
            editable.delete(start - 1, end);
            guestPwdEdit.setText(editable);
            guestPwdEdit.setSelection(end - 1);
            ToastUtils.show(getString(R.string.cloudLink_meeting_limitPwd));
        }
    }

    /**
     * One specific failure code gets its own toast; like the generic failure, it stores the
     * inverse of guestSwitchOpen and cancels the pending start.
     */
    @Override
    public void onResult(TsdkCommonResult result) {
        if (result.result == 67109101) {
            ToastUtils.show(getString(R.string.cloudLink_update_vmrinfo_failed));
            EncryptedSPTool.putBoolean("is_guest_switch_open", !this.guestSwitchOpen);
            pendingCreate = false;
        } else if (result.result == 0) {
            EncryptedSPTool.putString("vmr_guestpwd", guestPwd);
            EncryptedSPTool.putBoolean("is_guest_switch_open", guestSwitchOpen);
            guestPwdEdit.setText(EncryptedSPTool.getStringValue("vmr_guestpwd"));
            if (isMeetingIdShown()) {
                ToastUtils.show(getResources().getString(R.string.cloudLink_meeting_guestpwd_change_success));
            }
            if (pendingCreate) {
                this.createConference4(true);
                pendingCreate = false;
            }
        } else {
            EncryptedSPTool.putBoolean("is_guest_switch_open", !guestSwitchOpen);
            pendingCreate = false;
            ToastUtils.show(getString(R.string.cloudLink_update_setting_pwd_failed));
        }
    }

    /**
     * Here this is the success path: it signals readiness, shows the created toast and closes the
     * screen.
     */
    @Override
    public void showLoading() {
        notifyReady();
        ToastUtils.show(getString(R.string.cloudLink_meeting_createConfSuccess));
        finish();
    }

    /**
     * The view is closed before any message. Each listed code maps to its own toast, and one code
     * goes to handleAuthFail; nothing runs after the switch, so return and break behave the same.
     */
    @Override
    public void showErrorCode(int error) {
        finishView();
        switch (error) {
            case 67109096:
                ToastUtils.show(getString(R.string.cloudLink_meeting_vmr_exists));
                return;
            case 50331749:
                ToastUtils.show(getResources().getString(R.string.cloudLink_joinconf_err_749));
                return;
            case -101:
                ToastUtils.show(getString(R.string.cloudLink_login_loginFail2));
                break;
            case 67108876:
                this.handleAuthFail();
                return;
            case 67108873:
                ToastUtils.show(getString(R.string.cloudLink_meeting_AUX_ERROR_CODE_2) + "，" + getString(R.string.cloudLink_meeting_createMeetingFail));
                break;
            default:
                ToastUtils.show(getString(R.string.cloudLink_meeting_createMeetingFail));
                break;
        }
    }

    /**
     * "change_pwd" is set before logout. If logout2 returns nonzero, the method stops and the
     * stored account and VMR entries remain; on 0 they are removed and the login screen may be
     * shown.
     */
    private void handleAuthFail() {
        EncryptedSPTool.putBoolean("change_pwd", true);
        ToastUtils.show(getString(R.string.cloudLink_login_auth_Fail));
        int err = LoginStateManager.getInstance().logout2();
        if (err != 0) {
            return;
        }
        EncryptedSPTool.remove(EncryptedSPTool.getStringValue("login_account"));
        EncryptedSPTool.remove("is_vmr");
        EncryptedSPTool.remove("vmr_acceddnumber");
        EncryptedSPTool.remove("vmr_conf_id");
        EncryptedSPTool.remove("is_vmr_2.0_id");
        this.backToLoginIfNeeded();
    }

    /**
     * Empty personal-ID guest passwords are rejected first. Below version 3 the personal ID is
     * joined directly. Under version 3, example: stored "1234" with field "5678" sends "5678" to
     * the server with pendingCreate set, and onResult then creates the conference. A matching
     * field creates it at once, and a random ID creates it without a VMR number.
     */
    private void startMeetingFlow() {
        guestPwd = guestPwdEdit.getText().toString();

        if ((guestPwdSwitch.getVisibility() == View.VISIBLE)
            && (guestPwdSwitch.getSwitchIsChecked())
            && (isMeetingIdShown() && TextUtils.isEmpty(guestPwd))) {
            ToastUtils.show(getString(R.string.cloudLink_vmr_pwd_hint_tips));
            return;
        }
        if (isMeetingIdShown() && !CommonUtils2.isVersion3()) {
            joinMeeting();
        } else if (isMeetingIdShown() && CommonUtils2.isVersion3()) {
            if (!guestPwdEdit.getText().toString().equals(EncryptedSPTool.getStringValue("vmr_guestpwd"))) {
                pendingCreate = true;
                guestPwd = guestPwdEdit.getText().toString();
                presenter.updateVmrPassword(guestPwd);
            } else {
                this.createConference4(true);
            }
        } else {
            this.createConference4(false);
        }
    }

    /**
     * The conference number is the access number followed by the conference ID, joined with the
     * field text as password.
     */
    private void joinMeeting() {
        showMessage(getString(R.string.cloudLink_meeting_joinJonfIng));
        String confNumber = vmrAccessNumber + vmrConfId;
        this.presenter.createMeetingVmr(confNumber, guestPwdEdit.getText().toString());
    }

    /**
     * The empty-password check is skipped for version 3 random meetings, because startMeetingType2
     * generates their password.
     */
    private void createConference4(boolean isVmr) {
        if (!(CommonUtils2.isVersion3() && isSelfIdHidden()) && guestPwdSwitch.getSwitchIsChecked() && TextUtils.isEmpty(guestPwdEdit.getText())) {
            ToastUtils.show(getString(R.string.cloudLink_vmr_pwd_hint_tips));
            return;
        }

        if (presenter == null) {
            AppLogger.logParams(TAG10, "createConference()", "mPresenter is null");
            return;
        }
        // The media type is given twice: as the SDK enum and as 0 for video and 1 for voice.
        presenter.setMediaType3(isVideoConf ? TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO : TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE);
        presenter.setMediaTypeV3(isVideoConf ? 0 : 1);
        presenter.setDuration2(maxPwdLength);
        presenter.setSupportSubtitle3(isSubtitle ? 1 : 0);
        // Throws if subtitleLanguage is outside AppConstants.LANGUAGES.
        presenter.setSrcLanguage3(AppConstants.LANGUAGES[subtitleLanguage].getIndex());
        startMeetingType2(isVmr);
    }

    /**
     * The checkbox writes the "don't warn" flag for the personal ID. One button clears the field
     * and sends an empty password to the server; the other keeps the field shown and calls f0 with
     * true.
     */
    private void showGuestPwdWarning() {
        String line1 = getString(R.string.cloudLink_meeting_vmr_guestPwd_close_tips1);
        String line2 = getString(R.string.cloudLink_meeting_vmr_guestPwd_close_tips2);
        DialogUtils.showCheckBoxDialog(this, getString(R.string.cloudLink_meeting_bookMeetingWarning),
            line1 + selfId + line2,
            getString(R.string.cloudLink_meeting_noTipsWarning),
            (dialog, isChecked) -> EncryptedSPTool.putBoolean("isAgreeRiskGuestPwd", isChecked),
            this::hideGuestPwd,
            this::showGuestPwd);
    }

    private void hideGuestPwd(View view) {
        guestPwdLayout.setVisibility(View.GONE);
        guestPwd = "";
        guestPwdEdit.setText("");
        presenter.updateVmrPassword(guestPwd);
    }

    private void showGuestPwd(View view) {
        guestPwdLayout.setVisibility(View.VISIBLE);
        guestPwdSwitch.f0(true);
    }

    /**
     * The same dialog for random IDs; the clearing path changes only the field, because a random
     * meeting stores no guest password on the server.
     */
    private void showRiskWarningGuest() {
        DialogUtils.showCheckBoxDialog(this, getString(R.string.cloudLink_meeting_bookMeetingWarning),
            getString(R.string.cloudLink_meeting_vmr_guestPwd_close_tips),
            getString(R.string.cloudLink_meeting_noTipsWarning),
            (dialog, isChecked) -> EncryptedSPTool.putBoolean("isAgreeRiskGuestPwdRandomWarning", isChecked),
            this::clearAndHideGuest,
            this::enableGuestSwitch);
    }

    private void clearAndHideGuest(View view) {
        guestPwdEdit.setText("");
        guestPwdLayout.setVisibility(View.GONE);
    }

    private void enableGuestSwitch(View view) {
        guestPwdSwitch.f0(true);
    }

    /**
     * A missing intent is only logged. Video restores the camera and, for VMR accounts, the
     * meeting-ID layout; voice applies the voice layout. The camera visibility is then recomputed,
     * so accounts with subtitle support still hide it.
     */
    private void sureMeetingType2(Intent intent) {
        if (intent == null) {
            AppLogger.logParams(TAG10, "sureMeetingType()", "data is null");
            return;
        }
        isVideoConf = intent.getBooleanExtra("is_video_conf", true);
        meetingTypeView.b0(isVideoConf ? getString(R.string.cloudLink_meeting_videoMeeting) : getString(R.string.cloudLink_meeting_voiceMeeting));
        if (isVideoConf) {
            cameraSwitch.setVisibility(View.VISIBLE);
            if (isVmr) {
                this.showMeetingIdLayout();
            }
        } else {
            this.showVoiceMeetingLayout();
        }

        int isSupportSubtitle = EncryptedSPTool.getIntOrDefault("_isSupportSubtitle", 0);
        cameraSwitch.setVisibility(!isVideoConf || isSupportSubtitle == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * There are three password schemes. With the personal ID, the chairman password comes from
     * storage and the conference password from the field. A version 3 random meeting gets a random
     * chairman password, plus a random guest password only if the switch is on. Below version 3
     * the field text, cleared when the switch is off, serves as both passwords.
     */
    private void startMeetingType2(boolean isVmr) {
        if (isVmr) {
            AppLogger.logParams(TAG10, "startMeetingType()", " initiate 3.0 VMR meeting");
            presenter.setChairmanPwd3(EncryptedSPTool.getStringValue("vmr_chairmanpwd"));
            presenter.setConfPassword3(guestPwdEdit.getText().toString());
        } else if (CommonUtils2.isVersion3()) {
            AppLogger.logParams(TAG10, "startMeetingType() ", "initiate 3.0 random meeting");
            presenter.setChairmanPwd3(RandomIdUtils.generate());
            if (guestPwdSwitch.getSwitchIsChecked()) {
                presenter.setConfPassword3(RandomIdUtils.generate());
            }
        } else {
            if (!guestPwdSwitch.getSwitchIsChecked()) {
                guestPwdEdit.setText("");
            }
            AppLogger.logParams(TAG10, "startMeetingType()", " initiate 2.0 random meeting");
            presenter.setChairmanPwd3(guestPwdEdit.getText().toString());
            presenter.setConfPassword3(guestPwdEdit.getText().toString());
        }
        if (isVmr) {
            presenter.setVmrNumber3(vmrAccessNumber + vmrConfId);
        } else {
            presenter.setVmrNumber3(null);
        }
        // The join timeout is started before the create request, so a reply that never arrives is
        // still handled.
        MeetingState.getInstance().setAllowMute(true);
        presenter.startJoinTimeout();
        presenter.createConference3();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing, and the guest field is not restored
        // either.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                isAudio = data.getBooleanExtra("isAudio", true);
                isVideo = data.getBooleanExtra("isVideo", true);
                break;
            case 105:
                this.sureMeetingType2(data);
                break;
            case 10005:
                // Missing extras keep the current values, except the subtitle language, which
                // falls back to 0.
                isAudio = data.getBooleanExtra("isAudio", isAudio);
                isVideo = data.getBooleanExtra("isVideo", isVideo);
                isSubtitle = data.getBooleanExtra("isSubtitle", isSubtitle);
                subtitleLanguage = data.getIntExtra("subtitle_language", 0);
                break;
            default:
                break;
        }
        // Puts back the text saved in onPause, since sureMeetingType2's layout calls may have
        // cleared the field.
        if (!TextUtils.isEmpty(guestPwd)) {
            guestPwdEdit.setText(guestPwd);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the field before leaving, so onActivityResult can restore it.
        if (!TextUtils.isEmpty(guestPwdEdit.getText())) {
            guestPwd = guestPwdEdit.getText().toString();
        } else {
            guestPwd = "";
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen masks the guest password again and resets the guest eye flag.
        eyeToggled = false;
        userExpandIcon.setImageResource(R.drawable.ic_password_not_view);
        guestPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
