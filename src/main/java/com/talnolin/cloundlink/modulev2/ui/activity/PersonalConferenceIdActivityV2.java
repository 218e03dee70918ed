/*
 * Lets the user view the personal meeting ID and edit the chairman and guest VMR passwords, each
 * behind an on/off switch. initView loads the stored ID parts, passwords and switch flags from
 * EncryptedSPTool, then attaches text watchers and switch handlers that enable the save button on
 * change. Save hands the switch states and passwords to VmrPasswordPresenter. When showEmpty is
 * called, the current values are written back to EncryptedSPTool and the page closes, while
 * showPage shows a warning toast. Broadcasts for the actions in vmrActions are registered in
 * initView, forwarded to the presenter and unregistered in onDestroy.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.allen.library.SuperTextView;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.view.PageView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.VmrPasswordPresenter;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.common.utils.ToastUtils;

/**
 * 功能描述：个人会议id设置页面
 *
 */
public class PersonalConferenceIdActivityV2 extends BaseMvpActivityV2<VmrPasswordPresenter> implements PageView, BroadcastListener, View.OnClickListener {
    Toolbar toolbar;
    EditText chairmanPwdEdit;
    EditText guestPwdEdit;
    ImageView chairmanEyeSwitch;
    ImageView guestEyeSwitch;
    SuperTextView guestPwdSwitch;
    SuperTextView chairmanPwdSwitch;
    LinearLayout guestControlLayout;
    LinearLayout chairmanControlLayout;
    TextView tipsText;
    TextView personalMeetingIdText;
    Button saveButton;

    private String accessNumber, confId, personalId;
    /**
     * Cached switch states, true until initView reads the stored flags. saveVmrSettings persists
     * these fields, while the save click reads the switches themselves.
     */
    private boolean chairmanSwitchOn = true, guestSwitchOn = true;
    private boolean eyeToggled = false;
    private boolean guestEyeToggled = false;

    /**
     * Broadcast actions this page listens for. The same array is used to register in initView and
     * to unregister in onDestroy, so both calls cover the same set.
     */
    private String[] vmrActions = {"com.talnolin.cloundlink.conf.updateVmrSucceed"};

    @Override
    protected void initComponent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void showPage(int page) {
        // The page value is used as a string resource id for a warning toast. Posting to the UI
        // thread lets callers on any thread use this.
        runOnUiThread(() -> showToast(page));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_conference_id;
    }

    @Override
    public void onBroadcastReceived(String eventType, Object eventData) {
        // Every received event, whatever its type, is passed unchanged to the presenter.
        presenter.onReceive(eventType, eventData);
    }

    @Override
    public void showEmpty() {
        // Runs the local save on the UI thread. Persisting the values and finishing the page
        // happen only through this callback, not directly from the save click.
        runOnUiThread(this::saveVmrSettings);
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chairmanPwdEdit = (EditText) findViewById(R.id.chairman_null_menu_edit_text);
        guestPwdEdit = (EditText) findViewById(R.id.guest_null_menu_edit_text);
        chairmanEyeSwitch = (ImageView) findViewById(R.id.chairman_eye_switch);
        guestEyeSwitch = (ImageView) findViewById(R.id.guest_eye_switch);
        guestPwdSwitch = (SuperTextView) findViewById(R.id.tv_guest_pwd_switch);
        chairmanPwdSwitch = (SuperTextView) findViewById(R.id.tv_chairman_pwd_switch);
        guestControlLayout = (LinearLayout) findViewById(R.id.ll_guest_control_display);
        chairmanControlLayout = (LinearLayout) findViewById(R.id.ll_chairman_control_display);
        tipsText = (TextView) findViewById(R.id.tv_tipss);
        personalMeetingIdText = (TextView) findViewById(R.id.tv_personal_meeting_id);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        chairmanEyeSwitch.setOnClickListener(this);
        guestEyeSwitch.setOnClickListener(this);
        initToolbar(toolbar, true, getString(R.string.cloudLink_vmr_personal_id));
        // Registered here and removed in onDestroy; a broadcast arriving between the two reaches
        // the presenter.
        BroadcastManager.getInstance().registerListener(this, vmrActions);
        // Stored flags default to true when absent, so a first visit starts with both switches on
        // unless the password checks below turn them off.
        chairmanSwitchOn = EncryptedSPTool.getBooleanOrDefault("is_chairman_switch_open", true);
        guestSwitchOn = EncryptedSPTool.getBooleanOrDefault("is_guest_switch_open", true);
        chairmanPwdSwitch.setSwitchIsChecked(chairmanSwitchOn);
        guestPwdSwitch.setSwitchIsChecked(guestSwitchOn);
        accessNumber = EncryptedSPTool.getStringValue("vmr_acceddnumber");
        confId = EncryptedSPTool.getStringValue("vmr_conf_id");
        // The displayed ID is the access number and conference id joined as strings, then
        // formatted. It is reused in the tips text and in both close-warning dialogs.
        personalId = CommonUtils2.formatConferenceId(accessNumber + confId);
        personalMeetingIdText.setText(personalId);
        String txt = getString(R.string.cloudLink_setting_person_id_title1) + personalId + getString(R.string.cloudLink_setting_person_id_title2);
        tipsText.setText(txt);
        chairmanPwdEdit.setText(EncryptedSPTool.getStringValue("vmr_chairmanpwd"));
        guestPwdEdit.setText(EncryptedSPTool.getStringValue("vmr_guestpwd"));
        // A switch shows as on only when its stored flag is on and a password is stored. For
        // example, a true flag with an empty guest password gives a hidden guest layout and an
        // unchecked switch, while the guestSwitchOn field keeps the stored value.
        boolean showGuest = guestSwitchOn && !TextUtils.isEmpty(guestPwdEdit.getText().toString());
        guestControlLayout.setVisibility(showGuest ? View.VISIBLE : View.GONE);
        guestPwdSwitch.setSwitchIsChecked(showGuest);
        boolean showChairman = chairmanSwitchOn && !TextUtils.isEmpty(chairmanPwdEdit.getText().toString());
        chairmanControlLayout.setVisibility(showChairman ? View.VISIBLE : View.GONE);
        chairmanPwdSwitch.setSwitchIsChecked(showChairman);
        // Both password fields start masked; the eye icons change this through the presenter.
        chairmanPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        guestPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Watchers and switch handlers are attached only after the initial texts and checked
        // states are set, so the setup above neither enables the save button nor opens dialogs.
        setupGuestPwdWatcher();
        setupGuestSwitchListener();
        setupChairmanPwdWatcher();
        setupChairmanSwitchListener();

    }

    private void showToast(int resId) {
        ToastUtils.showWarning(getString(resId));
    }

    @Override
    protected VmrPasswordPresenter createPresenter() {
        return new VmrPasswordPresenter();
    }

    /**
     * Persists both password texts as the fields currently hold them, plus the cached switch
     * fields, then closes the page.
     */
    private void saveVmrSettings() {
        EncryptedSPTool.putString("vmr_chairmanpwd", chairmanPwdEdit.getText().toString());
        EncryptedSPTool.putString("vmr_guestpwd", guestPwdEdit.getText().toString());
        EncryptedSPTool.putBoolean("is_guest_switch_open", guestSwitchOn);
        EncryptedSPTool.putBoolean("is_chairman_switch_open", chairmanSwitchOn);
        ToastUtils.showSuccess(getString(R.string.cloudLink_vmr_save_success));
        finish();
    }

    private void setupChairmanPwdWatcher() {
        chairmanPwdEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the buffer passed in before the edit; afterTextChanged checks its length.
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button is enabled only when the edit changes the length of the replaced
                // span. Typing or deleting does this, but replacing one selected character with
                // one typed character (before 1, count 1) does not.
                if (before != count) {
                    saveButton.setBackgroundResource(R.drawable.shape_button_select);
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the text when it has more than six characters. With the cursor at 7 after
                // typing a seventh character, delete(6, 7) removes that character, setText
                // re-applies the text and the cursor goes to min(6, length) = 6. A limit warning
                // is then shown.
                int start = chairmanPwdEdit.getSelectionStart();
                int end = chairmanPwdEdit.getSelectionEnd();
                if (lastText.length() > 6) {
                    s.delete(start - 1, end);
                    chairmanPwdEdit.setText(s);
                    chairmanPwdEdit.setSelection(Math.min(end - 1, chairmanPwdEdit.length()));
                    ToastUtils.showWarning(getString(R.string.cloudLink_meeting_limitPwd));
                }
            }
        });
    }

    private void setupChairmanSwitchListener() {
        chairmanPwdSwitch.setSwitchCheckedChangeListener((view, enable) -> handleChairmanPwdSwitch(view, enable));
    }

    /**
     * Applies the same six-character limit and save-button rule as the chairman watcher, to the
     * guest field.
     */
    private void setupGuestPwdWatcher() {
        guestPwdEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (before != count) {
                    saveButton.setBackgroundResource(R.drawable.shape_button_select);
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int start = guestPwdEdit.getSelectionStart();
                int end = guestPwdEdit.getSelectionEnd();
                if (lastText.length() > 6) {
                    s.delete(start - 1, end);
                    guestPwdEdit.setText(s);
                    guestPwdEdit.setSelection(Math.min(end - 1, guestPwdEdit.length()));
                    ToastUtils.showWarning(getString(R.string.cloudLink_meeting_limitPwd));
                }
            }
        });
    }

    private void setupGuestSwitchListener() {
        guestPwdSwitch.setSwitchCheckedChangeListener((view, enable) -> handleGuestPwdSwitch(view, enable));
    }

    /**
     * Any switch change enables saving first. If MeetingState reports isNotAutoStart, a
     * network-error tip is shown and the switch is set back to !enable in this call, without
     * touching guestSwitchOn.
     */
    private void handleGuestPwdSwitch(CompoundButton view, boolean enable) {
        saveButton.setBackgroundResource(R.drawable.shape_button_select);
        saveButton.setEnabled(true);
        if (MeetingState.getInstance().isNotAutoStart()) {
            DialogUtils.showTipDialog(this, getString(R.string.cloudLink_contacts_networkError),
                    getString(R.string.cloudLink_meeting_iKnow));
            guestPwdSwitch.setSwitchIsChecked(!enable);
        } else {
            guestSwitchOn = enable;
            if (guestSwitchOn) {
                guestControlLayout.setVisibility(View.VISIBLE);
            } else {
                // Turning the switch off asks for confirmation until the do-not-remind box has
                // been ticked once. The box state is saved under isAgreeRiskGuestPwd on each
                // change. The two button callbacks either clear the guest password or turn the
                // switch back on.
                boolean warned = EncryptedSPTool.getBoolean("isAgreeRiskGuestPwd");
                if (!warned) {
                    String tips = getString(R.string.cloudLink_meeting_vmr_guestPwd_close_tips1)
                            + personalId
                            + getString(R.string.cloudLink_meeting_vmr_guestPwd_close_tips2);
                    DialogUtils.showCheckBoxDialog(this, getString(R.string.cloudLink_meeting_bookMeetingWarning), tips,
                            getString(R.string.cloudLink_meeting_noTipsWarning),
                            (checkView, isChecked) -> {
                                EncryptedSPTool.putBoolean("isAgreeRiskGuestPwd", isChecked);
                            },
                            view1 -> clearGuestPwd(view1),
                            view1 -> enableGuestPwd(view1));
                } else {
                    // Already acknowledged: hide and empty the guest password without a dialog.
                    guestControlLayout.setVisibility(View.GONE);
                    guestPwdEdit.setText("");
                }
            }
        }
    }

    /**
     * Mirrors handleGuestPwdSwitch for the chairman switch, with its own acknowledgement key
     * isAgreeRiskChairmanPwd.
     */
    private void handleChairmanPwdSwitch(CompoundButton view, boolean enable) {
        saveButton.setBackgroundResource(R.drawable.shape_button_select);
        saveButton.setEnabled(true);
        if (MeetingState.getInstance().isNotAutoStart()) {
            DialogUtils.showTipDialog(this, getString(R.string.cloudLink_contacts_networkError),
                    getString(R.string.cloudLink_meeting_iKnow));
            chairmanPwdSwitch.setSwitchIsChecked(!enable);
        } else {
            chairmanSwitchOn = enable;
            if (chairmanSwitchOn) {
                chairmanControlLayout.setVisibility(View.VISIBLE);
            } else {
                boolean warned = EncryptedSPTool.getBoolean("isAgreeRiskChairmanPwd");
                if (!warned) {
                    String tips = getString(R.string.cloudLink_meeting_vmr_chairmanPwd_close_tips1) +
                            personalId + getString(R.string.cloudLink_meeting_vmr_chairmanPwd_close_tips2);
                    DialogUtils.showCheckBoxDialog(this, getString(R.string.cloudLink_meeting_bookMeetingWarning), tips,
                            getString(R.string.cloudLink_meeting_noTipsWarning),
                            (checkView, isChecked) -> {
                                EncryptedSPTool.putBoolean("isAgreeRiskChairmanPwd", isChecked);
                            },
                            view1 -> clearChairmanPwd(view1),
                            view1 -> enableChairmanPwd(view1));
                } else {
                    chairmanControlLayout.setVisibility(View.GONE);
                    chairmanPwdEdit.setText("");
                }
            }
        }
    }

    /**
     * Dialog callback for accepting the switch-off: it hides the chairman controls and empties the
     * field.
     */
    private void clearChairmanPwd(View view) {
        chairmanControlLayout.setVisibility(View.GONE);
        chairmanPwdEdit.setText("");
    }

    /**
     * Dialog callback for backing out: it shows the controls again and re-checks the switch.
     */
    private void enableChairmanPwd(View view) {
        chairmanControlLayout.setVisibility(View.VISIBLE);
        chairmanPwdSwitch.setSwitchIsChecked(true);
    }

    /**
     * Guest counterparts of clearChairmanPwd and enableChairmanPwd.
     */
    private void clearGuestPwd(View view) {
        guestControlLayout.setVisibility(View.GONE);
        guestPwdEdit.setText("");
    }

    private void enableGuestPwd(View view) {
        guestControlLayout.setVisibility(View.VISIBLE);
        guestPwdSwitch.setSwitchIsChecked(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save sends the switches' current checked states and both texts to the presenter. Nothing
        // is written locally until showEmpty is called.
        if (id == R.id.btn_save) {
            String chairmanPwd = chairmanPwdEdit.getText().toString();
            String guestPwd = guestPwdEdit.getText().toString();
            boolean chairmanEnabled = chairmanPwdSwitch.getSwitchIsChecked();
            boolean guestEnabled = guestPwdSwitch.getSwitchIsChecked();
            presenter.updateVmrPassword(chairmanEnabled, guestEnabled, chairmanPwd, guestPwd);
        } else if (id == R.id.chairman_eye_switch) {
            // Each eye icon has its own flag. Each click passes its negation, then
            // flips it.
            presenter.setPasswordVisible(chairmanEyeSwitch, chairmanPwdEdit, !eyeToggled);
            eyeToggled = !eyeToggled;
        } else if (id == R.id.guest_eye_switch) {
            presenter.setPasswordVisible(guestEyeSwitch, guestPwdEdit, !guestEyeToggled);
            guestEyeToggled = !guestEyeToggled;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same actions registered in initView, so no further broadcasts reach this
        // page's presenter.
        BroadcastManager.getInstance().unregisterListener(this, vmrActions);
    }
}
