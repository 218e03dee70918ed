/*
 * Settings menu page that routes each row click to another screen, to the change-password flow or
 * to the presenter's logout dialog. initView wires the click listeners, sets the about text and
 * shows the personal ID row only for VMR accounts on a VMR server. Each time the page comes back
 * into view, onResume checks MeetingState for a broadcast or recording. It uses that to grey out
 * advanced settings and the change-password row, and uses the stored auth type to decide whether
 * the change-password row appears at all.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.module.mine.ui.ChangePwdActivity;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.view.RefreshableView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.CancelLogoutPresenter;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.ActivityLauncher;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.AppLogger;

public class PersonalSettingActivityV2 extends BaseMvpActivityV2<CancelLogoutPresenter> implements RefreshableView, View.OnClickListener {
    private static final String TAG = PersonalSettingActivityV2.class.getSimpleName();
    Toolbar toolbar;
    TextView aboutAppView;
    LinearLayout personIdLayout;
    TextView personNumberView;
    TextView changePwdView;
    TextView advancedSettingsView;
    TextView languageView;
    TextView callNotificationView;
    Button cancelButton;
    TextView commonSettingView;

    @Override
    protected void initComponent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting;
    }

    /**
     * While broadcasting or recording, changing the password first needs confirmation in a
     * non-cancelable dialog whose message depends on isSpeakerAllowed. Otherwise the
     * change-password screen opens directly. On a VMR server onResume leaves the row enabled
     * during a meeting, so this dialog is what handles that case.
     */
    private void showChangePwdDialog() {
        if (MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording()) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(this);
            alertDialog.setMessage(getString(MeetingState.getInstance().isSpeakerAllowed() ?
                    R.string.cloudLink_conversation_change_pwd : R.string.cloudLink_meeting_change_pwd), null);
            alertDialog.setHideNoButton(false);
            alertDialog.setCancelable(false);
            alertDialog.setYesButton(getString(R.string.cloudLink_sure), null, () -> onChangePwdConfirmed(alertDialog));
            alertDialog.setNoButton(getString(R.string.cloudLink_cancel), null, alertDialog::dismiss);
            alertDialog.show();
        } else {
            ActivityLauncher.startActivity(this, ChangePwdActivity.class);
        }
    }

    private void onChangePwdConfirmed(CustomAlertDialog dialog) {
        ActivityLauncher.startActivity(this, ChangePwdActivity.class);
        dialog.dismiss();
    }

    @Override
    public void onRefresh() {
        // RefreshableView callback; this page reacts only by possibly returning to login.
        backToLoginIfNeeded();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        aboutAppView = (TextView) findViewById(R.id.ps_about_app);
        personIdLayout = (LinearLayout) findViewById(R.id.ps_person_id);
        personNumberView = (TextView) findViewById(R.id.ps_person_number);
        changePwdView = (TextView) findViewById(R.id.ps_change_pwd);
        advancedSettingsView = (TextView) findViewById(R.id.tv_advanced_settings);
        languageView = (TextView) findViewById(R.id.ps_language);
        callNotificationView = (TextView) findViewById(R.id.ps_call_notification);
        cancelButton = (Button) findViewById(R.id.ps_cancel);
        commonSettingView = (TextView) findViewById(R.id.ps_common_setting);
        languageView.setOnClickListener(this);
        callNotificationView.setOnClickListener(this);
        changePwdView.setOnClickListener(this);
        personIdLayout.setOnClickListener(this);
        aboutAppView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        advancedSettingsView.setOnClickListener(this);
        commonSettingView.setOnClickListener(this);
        initToolbar(toolbar, true, getString(R.string.cloudLink_mine_setting));
        aboutAppView.setText(getString(R.string.cloudLink_login_about) + getString(R.string.app_name));
        // Defaults to false, so the personal ID row stays at its layout visibility unless this
        // flag is set and isVmrServer is true. The number then comes from the presenter.
        boolean isVmr = EncryptedSPTool.getBooleanOrDefault("is_vmr", false);

        AppLogger.logTagged(TAG, "IS_VMR: " + isVmr);
        if (isVmr && CommonUtils2.isVmrServer()) {
            personIdLayout.setVisibility(View.VISIBLE);
            String vmrNumber = presenter.getVmrKey();
            personNumberView.setText(vmrNumber);
        }
    }

    @Override
    protected CancelLogoutPresenter createPresenter() {
        return new CancelLogoutPresenter();
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action and unknown ids are ignored. Only the change-password and
        // logout rows do more than start a screen.
        int id = v.getId();
        if (id == R.id.ps_language) {
            ActivityLauncher.startActivity(this, LanguageActivityV2.class);
        } else if (id == R.id.ps_call_notification) {
            ActivityLauncher.startActivity(this, CallNotifyActivityV2.class);
        } else if (id == R.id.ps_change_pwd) {
            showChangePwdDialog();
        } else if (id == R.id.ps_person_id) {
            ActivityLauncher.startActivity(this, PersonalConferenceIdActivityV2.class);
        } else if (id == R.id.ps_about_app) {
            ActivityLauncher.startActivity(this, AboutAppActivityV2.class);
        } else if (id == R.id.ps_cancel) {
            presenter.showLogoutDialog();
        } else if (id == R.id.tv_advanced_settings) {
            ActivityLauncher.startActivity(this, AdvancedSettingsActivityV2.class);
        } else if (id == R.id.ps_common_setting) {
            ActivityLauncher.startActivity(this, CommonSettingActivityV2.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume because a broadcast or recording may have started or stopped
        // while another screen was open. In that state advanced settings are greyed and disabled.
        boolean isInMeeting = MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording();
        advancedSettingsView.setTextColor(ContextCompat.getColor(this,
                isInMeeting ? R.color.basicSetupText : R.color.appTextNormal));
        advancedSettingsView.setEnabled(!isInMeeting);
        // The auth type defaults to 0, which hides the change-password row in both branches; only
        // the value 1 can show it.
        int authFlag = EncryptedSPTool.getIntOrDefault(Constant.authType, 0);
        String sipUrl = EncryptedSPTool.getStringValue("login_server_sip_url");
        AppLogger.logTagged(TAG, "AUTH_TYPE: " + authFlag);
        if (CommonUtils2.isVmrServer()) {
            // On a VMR server the auth type alone decides visibility, and the row's color and
            // enabled state are not changed here.
            changePwdView.setVisibility(authFlag == 1 ? View.VISIBLE : View.GONE);
        } else {
            // Elsewhere a SIP server URL must also be stored. For example, auth type 1 with an
            // empty URL hides the row, while with a URL the row is shown and greyed out during a
            // broadcast or recording.
            boolean shouldShow = !TextUtils.isEmpty(sipUrl) && authFlag == 1;
            if (shouldShow) {
                changePwdView.setVisibility(View.VISIBLE);
                changePwdView.setTextColor(ContextCompat.getColor(this,
                        isInMeeting ? R.color.basicSetupText : R.color.appTextNormal));
                changePwdView.setEnabled(!isInMeeting);
            } else {
                changePwdView.setVisibility(View.GONE);
            }
        }
    }
}
