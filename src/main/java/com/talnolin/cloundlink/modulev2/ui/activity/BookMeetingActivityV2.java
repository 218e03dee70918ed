/*
 * Screen for booking a scheduled meeting: it gathers subject, start time, duration, media type,
 * participants, advanced settings and, in advanced mode with the personal meeting ID switch on, a
 * guest password, then hands them all to BookConferencePresenter. initView finds the widgets,
 * loads stored personal-ID details and binds listeners, while initData seeds the participant list
 * with the current user and asks the presenter for a default start time and subject. The presenter
 * answers through the MeetingListView callbacks below: showTitle, showEmpty, showCount,
 * showStartDate, onResult, showErrorCode and showLoading. Participants live in the shared
 * ContactSectionLiveData instance, which this activity both writes and observes through onChanged.
 * A save click runs checkAndBook and then submitBooking; if the typed guest password differs from
 * the stored one, booking waits for the password update and resumes in onResult.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperTextView;
import com.velbevan.cordova.holder.adapter.base.BaseListAdapter;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfRecordMode;
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.livedata.ContactSectionLiveData;
import com.talnolin.cloundlink.listeners.SafeClickListener;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.modulev2.contact.adapter.ContactSectionAdapter;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.BookConferencePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.MeetingListView;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.ContactSectionUtils;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.RandomIdUtils;
import com.talnolin.cloundlink.utils.TimeOptions;
import com.talnolin.cloundlink.view.TryLinearLayoutManager;
import com.talnolin.common.utils.ToastUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Acts as the presenter's view, as the guest password field's text watcher, as the participant
 * LiveData observer and as click handler for the participant row, meeting type row, save button
 * and eye icon.
 */
public class BookMeetingActivityV2 extends BaseMvpActivityV2<BookConferencePresenter> implements MeetingListView,
        TextWatcher, Observer<List<ContactSection>>, View.OnClickListener {

    /**
     * Tag for every log line written by this screen.
     */
    private static final String TAG6 = BookMeetingActivityV2.class.getName();
    Toolbar toolbar;
    EditText meetingSubjectEdit;
    SuperTextView startDateView;
    SuperTextView durationView;
    SuperTextView guestPwdSwitch;
    SuperTextView meetingTypeView;
    SuperTextView confereeView;
    SuperTextView highSettingView;
    Button saveButton;
    LinearLayout guestPwdLayout;
    EditText guestPwdEdit;
    SuperTextView meetingIdSwitch;
    ImageView expandIcon;
    RecyclerView participantsList;
    TextView pwdLabel;
    TextView tipsView;
    LinearLayout confListLayout;
    /**
     * Start time of the meeting, replaced by the presenter's default in initData and updated by
     * showStartDate; submitBooking formats it as the start time.
     */
    private Calendar calendar;
    private ContactSectionAdapter adapter;
    private List<ContactSection> contacts;
    private boolean isVideoConf = true;

    /**
     * Audio and video flags only travel to and from the advanced settings screen; nothing else
     * here reads them.
     */
    private boolean isAudio = false;
    private boolean isVideo = false;


    /**
     * Whether the account has a personal meeting ID, read once from storage in initView and
     * forwarded to the advanced settings screen.
     */
    private boolean isVmr = false;
    private String accessNumber;

    private String confId;
    private String guestPwd;
    private String chairmanPwd;
    private String selfId;
    /**
     * Length in minutes sent to the presenter; 60 matches the "1 hour" text initView shows before
     * any picker choice.
     */
    private int durationMinutes = 60;
    private boolean passwordVisible = false;
    /**
     * Text sequence captured in beforeTextChanged and checked by afterTextChanged to enforce the
     * password length limit.
     */
    private CharSequence lastText;
    /**
     * True while the personal meeting ID and its guest password are in use; set by loadVmrInfo and
     * enableGuestPwdInput, cleared by the disable paths.
     */
    private boolean isSwitchVmr = false;

    /**
     * Password sent in the latest updateVmrGuestPwd call; onResult stores it as the saved guest
     * password only when the update returns 0.
     */
    private String pendingGuestPwd = "";
    /**
     * Set only when booking waits on a password update; cleared once that update returns, and the
     * booking is sent only on success.
     */
    private boolean guestPwdChanging = false;
    /**
     * Switch state the user chose; onResult persists it on success and stores its inverse on
     * failure.
     */
    private boolean guestSwitchOpen;
    /**
     * Picker positions, not values: they are handed back to showDurationPicker so the picker
     * reopens at the last choice.
     */
    private int durationHourIndex = 1;
    private int durationMinIndex = 0;
    private boolean isSubtitle;

    /**
     * Position in AppConstants.LANGUAGES, used when submitBooking sets the subtitle source
     * language.
     */
    private int subtitleLanguageIndex;
    private void onGuestPwdSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Offline, a tip dialog is shown and the method returns before applyGuestPwdSwitch, so no
        // password field or stored state changes.
        if (MeetingState.getInstance().isNetworkUnavailable()) {
            DialogUtils.showTipDialog(this, getString(R.string.cloudLink_contacts_networkError), getString(R.string.cloudLink_meeting_iKnow));
            guestPwdSwitch.f0(!isChecked);
            return;
        }
        applyGuestPwdSwitch(isChecked);
    }

    private void onContactItemClick(BaseListAdapter adapter, View view, int position) {
        // Position 0 is the header item that initContacts and onChanged put ahead of the
        // participants, so only that item opens the invite screen; request code 18 is handled in
        // onActivityResult.
        if (position == 0) {
            Intent intent3 = new Intent(BookMeetingActivityV2.this, InviteContactActivityV2.class);
            intent3.putExtra("book_conf_list_data", (Serializable) contacts);
            startActivityForResult(intent3, 18);
        }
    }

    private void onGuestPwdFocusChanged(View v, boolean hasFocus) {
        // Losing focus with the personal ID switch on in advanced mode pushes the typed text at
        // once as the new guest password; guestPwdChanging stays false, so the onResult that
        // follows stores it without booking.
        if (!hasFocus && this.meetingIdSwitch.getSwitchIsChecked() && CommonUtils2.isAdvancedMode()) {
            String newPwd = this.guestPwdEdit.getText().toString();
            pendingGuestPwd = newPwd;
            presenter.updateVmrGuestPwd(newPwd);
        }
    }

    /**
     * One outcome of the random-password warning: empties and hides the password field and marks
     * the personal ID as not in use.
     */
    private void clearGuestPwd(View v) {
        this.guestPwdEdit.setText("");
        this.guestPwdLayout.setVisibility(View.GONE);
        this.isSwitchVmr = false;
    }

    private void keepGuestPwdSwitchOn(View v) {
        this.guestPwdSwitch.f0(true);
    }

    /**
     * One outcome of the personal-ID warning: hides, empties and disables the field, then asks the
     * server to clear the guest password, recording "" as pending so onResult saves an empty
     * password.
     */
    private void disableGuestPwd(View v) {
        this.guestPwdLayout.setVisibility(View.GONE);
        this.guestPwdEdit.setText("");
        this.guestPwdEdit.setEnabled(false);
        pendingGuestPwd = "";
        this.presenter.updateVmrGuestPwd("");
    }

    /**
     * Other outcome of the personal-ID warning: shows the password row again.
     */
    private void enableGuestPwdSwitch(View v) {
        this.guestPwdLayout.setVisibility(View.VISIBLE);
        this.guestPwdSwitch.f0(true);
    }

    private void showGuestPwdRiskWarning() {
        DialogUtils.showCheckBoxDialog(
                this,
                getString(R.string.cloudLink_meeting_bookMeetingWarning),
                getString(R.string.cloudLink_meeting_vmr_guestPwd_close_tips),
                getString(R.string.cloudLink_meeting_noTipsWarning),
                (v, isChecked) -> EncryptedSPTool.putBoolean("isAgreeRiskGuestPwdRandomWarning", isChecked),
                v -> clearGuestPwd(v),
                v -> keepGuestPwdSwitchOn(v));
    }

    /**
     * Swaps the eye icon and toggles between showing the text and masking it; onClick keeps
     * passwordVisible in step after each call.
     */
    private void togglePasswordVisible(boolean isVisible) {
        if (isVisible) {
            expandIcon.setImageResource(R.drawable.ic_eye);
            guestPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            expandIcon.setImageResource(R.drawable.ic_password_not_view);
            guestPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Runs the guest password switch. guestSwitchOpen is set first, before any dialog, so onResult
     * later persists the state the user picked even if a dialog is still pending.
     */
    private void applyGuestPwdSwitch(boolean isOpen) {
        guestSwitchOpen = isOpen;
        if (isOpen) {
            // Opening shows and enables the field only when advanced mode and the personal ID are
            // both on; with a random ID the password is generated at booking time, so the field
            // stays hidden.
            if (CommonUtils2.isAdvancedMode() && meetingIdSwitch.getSwitchIsChecked()) {
                guestPwdLayout.setVisibility(View.VISIBLE);
                guestPwdEdit.setEnabled(true);
            } else {
                guestPwdLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Closing while the personal ID is on shows a warning until the user has ticked "don't
        // remind" once; the dialog buttons decide what happens next, so the method stops here.
        if (!EncryptedSPTool.getBoolean("isAgreeRiskGuestPwd") && meetingIdSwitch.getSwitchIsChecked()) {
            showGuestPwdCloseWarning();
            return;
        }
        // Same idea for a random ID, under a separate stored flag, so agreeing to one warning does
        // not silence the other.
        if (!EncryptedSPTool.getBoolean("isAgreeRiskGuestPwdRandomWarning") && !meetingIdSwitch.getSwitchIsChecked()) {
            showGuestPwdRiskWarning();
            return;
        }
        // With no warning left to show, closing under the personal ID clears the server-side guest
        // password right away.
        if (CommonUtils2.isAdvancedMode() && meetingIdSwitch.getSwitchIsChecked()) {
            pendingGuestPwd = "";
            presenter.updateVmrGuestPwd("");
        }
        guestPwdLayout.setVisibility(View.GONE);
        guestPwdEdit.setText("");
        guestPwdEdit.setEnabled(false);
    }

    /**
     * Used when the account has no personal ID or the app is not in advanced mode: the ID switch
     * is hidden and the label reads as a plain meeting password.
     */
    private void hideVmrInfo() {
        meetingIdSwitch.setVisibility(View.GONE);
        meetingIdSwitch.f0(false);
        if (CommonUtils2.isAdvancedMode()) {
            guestPwdLayout.setVisibility(View.GONE);
        }
        pwdLabel.setText(getString(R.string.cloudLink_meeting_password));
    }

    /**
     * Fills the personal-ID controls from stored values; called from initView only when is_vmr is
     * true and advanced mode is on.
     */
    private void loadVmrInfo() {
        // A switch state never saved counts as open.
        guestSwitchOpen = EncryptedSPTool.getBooleanOrDefault("is_guest_switch_open", true);
        guestPwdSwitch.f0(guestSwitchOpen);
        meetingIdSwitch.setVisibility(View.VISIBLE);
        accessNumber = EncryptedSPTool.getStringValue("vmr_acceddnumber");
        confId = EncryptedSPTool.getStringValue("vmr_conf_id");
        // The displayed ID is the stored access number and conference ID joined, then passed to
        // formatMeetingId; submitBooking sends the same joined string, unformatted, as the VMR
        // number.
        selfId = CommonUtils2.formatMeetingId(accessNumber + confId);
        guestPwd = EncryptedSPTool.getStringValue("vmr_guestpwd");
        chairmanPwd = EncryptedSPTool.getStringValue("vmr_chairmanpwd");
        meetingIdSwitch.T(getString(R.string.cloudLink_meeting_selfId) + selfId);
        // The password row opens only if the saved switch was open and a saved password exists; an
        // open switch with an empty stored password still shows closed.
        if (guestSwitchOpen && !TextUtils.isEmpty(guestPwd)) {
            guestPwdLayout.setVisibility(View.VISIBLE);
            guestPwdSwitch.f0(true);
        } else {
            guestPwdSwitch.f0(false);
            guestPwdLayout.setVisibility(View.GONE);
        }
        // Marks the personal ID as in use and puts the stored guest password in the field even
        // when its row is hidden.
        isSwitchVmr = true;
        guestPwdEdit.setText(guestPwd);
        pwdLabel.setText(getString(R.string.cloudLink_meeting_guestpwd));
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(getString(R.string.cloudLink_setting_person_id_title1) + selfId + getString(R.string.cloudLink_setting_person_id_title2));
    }

    /**
     * Copies every booking option into the presenter and then either books at once or first
     * updates the guest password; checkAndBook must already have set the subject.
     */
    private void submitBooking() {
        // Start time string, for example 9:05 in the morning becomes "... 09:05" after the date,
        // in 24-hour form.
        String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
        presenter.setStartTime2(timeStr);
        presenter.setDuration(durationMinutes);
        presenter.setRecordType2(TsdkConfRecordMode.TSDK_E_CONF_RECORD_DISABLE);
        presenter.setAutoRecord2(false);
        presenter.setInstantConference(false);
        presenter.addSelfAsChairman();
        presenter.loadContactMembers();
        presenter.setSupportSubtitle2(isSubtitle?1:0);
        presenter.setSrcLanguage2(AppConstants.LANGUAGES[subtitleLanguageIndex].getIndex());
        // Chairman password: the stored one with the personal ID, a fresh random one with a random
        // ID in advanced mode, and none set outside advanced mode.
        if (CommonUtils2.isAdvancedMode() && meetingIdSwitch.getSwitchIsChecked()) {
            presenter.setVmrNumber2(accessNumber + confId);
            presenter.setChairmanPwd2(chairmanPwd);
        } else if (CommonUtils2.isAdvancedMode()) {
            presenter.setVmrNumber2(null);
            presenter.setChairmanPwd2(RandomIdUtils.randomPassword());
        }

        // Guest password by switch pair: both on sends the typed text, guest on with random ID
        // sends a random password, personal ID on with guest off sends null, and both off leaves
        // the presenter's value untouched.
        if (meetingIdSwitch.getSwitchIsChecked() && guestPwdSwitch.getSwitchIsChecked()) {
            presenter.setConfPassword2(guestPwdEdit.getText().toString());
        } else if (guestPwdSwitch.getSwitchIsChecked() && !meetingIdSwitch.getSwitchIsChecked()) {
            presenter.setConfPassword2(RandomIdUtils.randomPassword());
        } else if (meetingIdSwitch.getSwitchIsChecked() && !guestPwdSwitch.getSwitchIsChecked()) {
            presenter.setConfPassword2(null);
        }

        // Media type is given twice, as the SDK enum and as 0 for video, 1 for voice.
        String newPwd = guestPwdEdit.getText().toString();
        presenter.setMediaType2(isVideoConf
                ? TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO
                : TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE);
        presenter.setMediaTypeV32(isVideoConf ? 0 : 1);
        // A typed password that differs from the stored one must reach the server before booking;
        // guestPwdChanging tells onResult to create the conference once that update returns 0, and
        // any other result drops the booking.
        if (!newPwd.equals(EncryptedSPTool.getStringValue("vmr_guestpwd")) && meetingIdSwitch.getSwitchIsChecked()) {
            guestPwdChanging = true;
            pendingGuestPwd = newPwd;
            presenter.updateVmrGuestPwd(newPwd);
        } else {
            // Books directly: the presenter's overtime timer starts before createConference2, and
            // the isqueryMeetingList flag is stored afterwards.
            this.presenter.startOvertimeTimer();
            showMessage(getString(R.string.cloudLink_meeting_bookConfIng));
            presenter.createConference2();
            EncryptedSPTool.putBoolean("isqueryMeetingList", true);
        }
    }


    /**
     * Warning for turning off the guest password of the personal ID; the message embeds selfId,
     * and the checkbox writes the "isAgreeRiskGuestPwd" flag that applyGuestPwdSwitch reads.
     */
    private void showGuestPwdCloseWarning() {
        DialogUtils.showCheckBoxDialog(
                this,
                getString(R.string.cloudLink_meeting_bookMeetingWarning),
                getString(R.string.cloudLink_meeting_vmr_guestPwd_close_tips1)
                        + selfId
                        + getString(R.string.cloudLink_meeting_vmr_guestPwd_close_tips2),
                getString(R.string.cloudLink_meeting_noTipsWarning),
                (v, isChecked) -> EncryptedSPTool.putBoolean("isAgreeRiskGuestPwd", isChecked),
                v -> disableGuestPwd(v),
                v -> enableGuestPwdSwitch(v));
    }

    /**
     * Handles the authentication-failure code: flags change_pwd and shows a toast; stored login
     * and personal-ID data are removed and the login screen is offered only when logout2 returns
     * 0, otherwise everything stays as is.
     */
    private void handleAuthFailed() {
        EncryptedSPTool.putBoolean("change_pwd", true);
        ToastUtils.showToast(getString(R.string.cloudLink_login_auth_Fail));
        if (LoginStateManager.getInstance().logout2() == 0) {
            // The first key removed is whatever string is stored under login_account, not that
            // name itself.
            EncryptedSPTool.remove(EncryptedSPTool.getStringValue("login_account"));
            EncryptedSPTool.remove("is_vmr");
            EncryptedSPTool.remove("vmr_acceddnumber");
            EncryptedSPTool.remove("vmr_conf_id");
            EncryptedSPTool.remove("is_vmr_2.0_id");
            backToLoginIfNeeded();
        }
    }

    /**
     * Validates the form in order: network, subject, guest password when required, subject length,
     * then participant count; the first failure shows a message and nothing is booked.
     */
    private void checkAndBook() {
        if (!MeetingState.getInstance().isNetworkAvailable()) {
            DialogUtils.showTipDialog(this, getString(R.string.cloudLink_contacts_networkError), getString(R.string.cloudLink_meeting_iKnow));
            return;
        }
        // An empty subject falls back to the hint that showTitle set, so with no text and hint
        // "Weekly sync" the subject is "Weekly sync"; only both empty blocks booking.
        String inputTitle = this.meetingSubjectEdit.getText().toString();
        String meetingTitle = this.meetingSubjectEdit.getHint().toString();
        if (TextUtils.isEmpty(inputTitle) && TextUtils.isEmpty(meetingTitle)) {
            ToastUtils.showToast(getString(R.string.cloudLink_meeting_inputMeetingTheme));
            return;
        }
        // The subject is handed to the presenter before the length check, which takes no argument.
        presenter.setSubject2(TextUtils.isEmpty(inputTitle) ? meetingTitle : inputTitle);
        // With the personal ID and guest switch on in advanced mode, the field must not be empty,
        // because submitBooking sends the typed text as the password.
        if (meetingIdSwitch.getSwitchIsChecked()
                && CommonUtils2.isAdvancedMode()
                && guestPwdSwitch.getSwitchIsChecked()
                && TextUtils.isEmpty(guestPwdEdit.getText())) {
            ToastUtils.showToast(getResources().getString(R.string.cloudLink_vmr_pwd_hint_tips));
            return;
        }
        if (presenter.isSubjectTooLong()) {
            ToastUtils.showToast(getString(R.string.cloudLink_meeting_subjectTooLong));
            return;
        }
        // Participant caps are 512 in advanced mode and 30 otherwise; contacts includes the
        // current user added by initContacts.
        if (CommonUtils2.isAdvancedMode() && EmptyChecks.hasMoreThan(contacts, 512)) {
            ToastUtils.showToast(getString(R.string.cloudLink_meeting_parTooMuch) + "512");
            return;
        }
        if (!CommonUtils2.isAdvancedMode() && EmptyChecks.hasMoreThan(contacts, 30)) {
            ToastUtils.showToast(getString(R.string.cloudLink_meeting_parTooMuch) + "30");
            return;
        }
        submitBooking();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Opens advanced settings only once the time zone list has loaded, passing the current values
     * so that screen starts from them; its result comes back under request code 3.
     */
    private void openHighSetting() {
        // Without a time zone list the user gets a toast and, in advanced mode, a refresh is
        // started; the user must tap again after it finishes.
        if (ConferenceManager.getInstance().getTimeZoneList() != null) {
            Intent intent2 = new Intent(BookMeetingActivityV2.this, MeetingHighSetActivityV2.class);
            intent2.putExtra("isAudio", isAudio);
            intent2.putExtra("isVideo", isVideo);
            intent2.putExtra("isVideoConf", isVideoConf);
            intent2.putExtra("timeZoneId", String.valueOf(presenter.getTimeZoneId2()));
            intent2.putExtra("isVmr", isVmr);
            intent2.putExtra("isSwitchVmr", isSwitchVmr);
            intent2.putExtra("isSubtitle", isSubtitle);
            intent2.putExtra("subtitle_language", subtitleLanguageIndex);//字幕语言
            startActivityForResult(intent2, 3);
        } else {
            ToastUtils.showToast(getResources().getString(R.string.cloudLink_meeting_timeZone_error));
            // A refresh failure is only printed, so the screen stays usable.
            try {
                if (CommonUtils2.isAdvancedMode()) {
                    AccountUtils.refreshTimeZones();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the advanced settings result. Missing audio and video extras count as true, a missing
     * subtitle flag keeps the current value, and a missing language becomes index 0.
     */
    private void readHighSettingResult(Intent data) {
        isAudio = data.getBooleanExtra("isAudio", true);
        isVideo = data.getBooleanExtra("isVideo", true);
        isSubtitle = data.getBooleanExtra("isSubtitle", isSubtitle);
        subtitleLanguageIndex = data.getIntExtra("subtitle_language", 0);
        if (CommonUtils2.isAdvancedMode()) {
            String timeZoneId = data.getStringExtra("timeZoneId");
            String timeOffset = data.getStringExtra("timeOffset");
            if (!TextUtils.isEmpty(timeOffset)) {
                // A non-numeric offset makes parseInt throw NumberFormatException; empty or absent
                // offsets and zone IDs leave the presenter's values untouched.
                presenter.setTimeOffset2(Integer.parseInt(timeOffset));
            }
            AppLogger.logInfo(TAG6, "timeZoneId== " + timeZoneId);
            if (!TextUtils.isEmpty(timeZoneId)) {
                presenter.setTimeZoneId2(timeZoneId);
            }
        }
    }

    /**
     * The advanced settings row ignores rapid repeat taps through SafeClickListener; the guest
     * switch listener and time zone setup are bound only in advanced mode.
     */
    private void bindListeners() {
        highSettingView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openHighSetting();
            }
        });
        meetingIdSwitch.e0((buttonView, isChecked) -> onMeetingIdSwitchChanged(buttonView, isChecked));
        if (CommonUtils2.isAdvancedMode()) {
            presenter.initTimeZone();
            guestPwdSwitch.e0((buttonView, isChecked) -> onGuestPwdSwitchChanged(buttonView, isChecked));
        }
    }

    @Override
    protected void initComponent() {
    }

    /**
     * Starts the participant list with the current user only, publishes it to the shared LiveData,
     * and builds the adapter with a header item at position 0 ahead of the participants.
     */
    private void initContacts() {
        contacts = new ArrayList<>();
        TsdkLdapContactsInfo self = new TsdkLdapContactsInfo();
        self.setUcAcc(LoginStateManager.getInstance().getNumber());
        self.setName(getString(R.string.cloudLink_meeting_me));
        // Each participant is wrapped in a ContactSection(0, true); the header uses
        // ContactSection(20, false), the same pair of values onChanged and onActivityResult use.
        ContactSection selfSection = new ContactSection(0, true);
        selfSection.setLdapContactsInfo(self);
        contacts.add(selfSection);
        ContactSectionLiveData.getInstance().setValue(contacts);
        adapter = new ContactSectionAdapter(R.layout.item_book_conf_list, this, false);
        adapter.addData(new ContactSection(20, false));
        adapter.getData().addAll(contacts);
        // Clicks go to onContactItemClick, which reacts only to the header.
        adapter.setOnItemClickListener((adapter1, view, position) -> onContactItemClick((BaseListAdapter) adapter1, view, position));
        participantsList.setAdapter(adapter);
        // Horizontal list with scrolling turned off, so only items that fit the row are reachable.
        participantsList.setLayoutManager(new TryLinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
    }

    /**
     * Opens the full participant screen with the current list; its result arrives under request
     * code 18, like the invite screen.
     */
    private void openParticipants(SuperTextView superTextView) {
        hideKeyboard();
        Intent intent2 = new Intent(this, BookParticipantsActivityV2.class);
        intent2.putExtra("book_conf_list_data", (Serializable) contacts);
        startActivityForResult(intent2, 18);
    }

    /**
     * The picker reports back through showCount, which updates the indices passed here.
     */
    private void openDurationPicker(SuperTextView superTextView) {
        hideKeyboard();
        presenter.showDurationPicker(durationHourIndex, durationMinIndex);
    }

    private void openStartDatePicker(SuperTextView superTextView) {
        hideKeyboard();
        presenter.showStartTimePicker();
    }

    /**
     * Turning the personal ID on restores the stored guest password; turning it off clears the
     * field and switches to a random ID.
     */
    private void onMeetingIdSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            enableGuestPwdInput();
        } else {
            disableGuestPwdInput();
        }
    }

    /**
     * Called when booking fails: it clears the waiting state and timer first, then maps the result
     * to a toast; codes grouped in one case share a message, and unknown codes get the generic
     * failure text.
     */
    @Override
    public void showErrorCode(int result) {
        notifyReady();
        if (presenter != null) {
            presenter.cancelTimer();
        }
        AppLogger.logParams(TAG6, "createFailed()", "result" + result);
        switch (result) {
            case -101:
                ToastUtils.showToast(getString(R.string.cloudLink_login_loginFail2));
                break;
            case 67108873:
                ToastUtils.showToast(getString(R.string.cloudLink_meeting_AUX_ERROR_CODE_2) + "，" + getString(R.string.cloudLink_meeting_bookMeetingFail));
                break;
            case 67108876:
                //认证失败
                handleAuthFailed();
                break;
            case 67109096:
                ToastUtils.showToast(getString(R.string.cloudLink_meeting_vmr_exists_book));
                break;
            case 67109060:
            case 67109061:
            case 67109063:
            case 67109064:
            case 67109066:
            case 67109067:
            case 67109069:
            case 67109077:
            case 67109078:
            case 67109079:
            case 67109080:
            case 67109081:
                ToastUtils.showToast(getString(R.string.cloudLink_meeting_bookMeetingFailNetworkError));
                break;
            case 67109058:
            case 67109062:
            case 67109065:
            case 67109068:
            case 67109070:
            case 67109071:
            case 67109072:
            case 67109073:
            case 67109074:
            case 67109075:
            case 67109076:
                ToastUtils.showToast(getString(R.string.cloudLink_meeting_bookMeetingFailOverLimit));
                break;
            default:
                ToastUtils.showToast(getString(R.string.cloudLink_meeting_bookMeetingFail));
                break;
        }
    }

    @Override
    public void showStartDate(Date date) {
        // The presenter may report a date before initData has built calendar; the date is then
        // ignored and only logged.
        if (calendar == null) {
            AppLogger.logInfo(this.getClass().getName(), "resetCalendarDate mCalendar is null");
            return;
        }
        calendar.setTime(date);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_meeting;
    }

    /**
     * Fires on every change to the shared participant list. The count shows the real list size,
     * the header is not counted, and a null list sets the count to 0 and leaves the adapter as it
     * was.
     */
    @Override
    public void onChanged(List<ContactSection> contactSections) {
        List<ContactSection> tempSections = new ArrayList<>();
        confereeView.T(String.format(getString(R.string.cloudLink_meeting_conferee), contactSections == null ? 0 : contactSections.size()));
        if (contactSections != null) {
            // A new list is built each time with the header first, so the header stays at position
            // 0 as onContactItemClick expects.
            tempSections.add(new ContactSection(20, false));
            tempSections.addAll(contactSections);
            adapter.replaceData(tempSections);
        }
    }

    /**
     * Reloads the stored guest password into the field, shows the tip and the personal ID, and
     * reopens the row only if the guest switch is already on.
     */
    public void enableGuestPwdInput() {
        guestPwdEdit.setText(EncryptedSPTool.getStringValue("vmr_guestpwd"));
        guestPwdEdit.setEnabled(true);
        isSwitchVmr = true;
        tipsView.setVisibility(View.VISIBLE);
        if (guestPwdSwitch.getSwitchIsChecked()) {
            guestPwdLayout.setVisibility(View.VISIBLE);
        }
        meetingIdSwitch.T(getString(R.string.cloudLink_meeting_selfId) + selfId);
    }

    /**
     * Clears and hides the password and marks the personal ID unused; the guest switch is set to
     * on, matching submitBooking's random password for a random ID.
     */
    public void disableGuestPwdInput() {
        tipsView.setVisibility(View.GONE);
        guestPwdEdit.setText("");
        guestPwdLayout.setVisibility(View.GONE);
        isSwitchVmr = false;
        meetingIdSwitch.T(getString(R.string.cloudLink_meeting_random_selfId));
        guestPwdSwitch.f0(true);
    }

    /**
     * Enforces a password length of at most 6 using the sequence saved in beforeTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            int editStart = guestPwdEdit.getSelectionStart();
            int editEnd = guestPwdEdit.getSelectionEnd();
            // When over the limit, the character before the cursor is cut: with the cursor at 7,
            // delete(6, 7) removes it and the cursor moves to 6, followed by a toast.
            if (lastText.length() > 6) {
                editable.delete(editStart - 1, editEnd);
                this.guestPwdEdit.setText(editable);
                this.guestPwdEdit.setSelection(editEnd - 1);
                ToastUtils.showToast(getString(R.string.cloudLink_meeting_limitPwd));
            }
        } catch (Exception e) {
            AppLogger.logParams(TAG6, "afterTextChanged()", "meGuestPwd start==" + guestPwdEdit.getSelectionStart());
            this.guestPwdEdit.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Writes calendar into the start date row as year/month/day then hour:minute, with month shown
     * from 1 and minute padded, so month index 0 and minute 5 show as "1" and "05".
     */
    @Override
    public void showEmpty() {
        StringBuilder dateText = new StringBuilder();
        String minute = "";
        if (calendar.get(Calendar.MINUTE) < 10) {
            minute = "0" + calendar.get(Calendar.MINUTE);
        } else {
            minute = "" + calendar.get(Calendar.MINUTE);
        }
        dateText
                .append(calendar.get(Calendar.YEAR))
                .append("/")
                .append(calendar.get(Calendar.MONTH) + 1)
                .append("/")
                .append(calendar.get(Calendar.DAY_OF_MONTH))
                .append("  ")
                .append(calendar.get(Calendar.HOUR_OF_DAY))
                .append(":")
                .append(minute);
        startDateView.b0(dateText.toString());
    }

    @Override
    public void showTitle(String title) {
        meetingSubjectEdit.setHint(title);
    }

    @Override
    public void refreshCallState() {
        super.refreshCallState();
        updateButtonState(saveButton);
    }

    /**
     * Builds the participant list, then takes the presenter's default start calendar, replacing
     * the fresh instance made just before.
     */
    @Override
    protected void initData() {
        initContacts();
        calendar = Calendar.getInstance();
        calendar = presenter.getDefaultStartCalendar(true);
        startDateView.Y(v -> openStartDatePicker(v));
        confereeView.Y(v -> openParticipants(v));
        durationView.Y(v -> openDurationPicker(v));
        // When the user's own name must be looked up first, a loading message shows and the
        // presenter sets the default subject after the search; otherwise the default is set now
        // and arrives through showTitle.
        if (!CommonUtils2.needSearchSelfName()) {
            presenter.setDefaultSubject();
        } else {
            showMessage(getString(R.string.cloudLink_login_loadinig));
            presenter.searchSelfName();
        }
    }

    /**
     * Finds all widgets, sets the one-hour and video defaults, picks the personal-ID or plain
     * password layout, and registers the watcher, observers and listeners.
     */
    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        meetingSubjectEdit = (EditText) findViewById(R.id.add_contact_name);
        startDateView = (SuperTextView) findViewById(R.id.start_date);
        durationView = (SuperTextView) findViewById(R.id.length_of_time);
        guestPwdSwitch = (SuperTextView) findViewById(R.id.switch_guestPwd);
        meetingTypeView = (SuperTextView) findViewById(R.id.meeting_type);
        confereeView = (SuperTextView) findViewById(R.id.me_conferee);
        highSettingView = (SuperTextView) findViewById(R.id.me_highSetting);
        saveButton = (Button) findViewById(R.id.save_contact_button);
        guestPwdLayout = (LinearLayout) findViewById(R.id.guest_pwd);
        guestPwdEdit = (EditText) findViewById(R.id.guest_null_menu_edit_text);
        meetingIdSwitch = (SuperTextView) findViewById(R.id.book_meeting_id_switch);
        expandIcon = (ImageView) findViewById(R.id.iv_user_expand);
        participantsList = (RecyclerView) findViewById(R.id.rec);
        pwdLabel = (TextView) findViewById(R.id.tv_pwd_name);
        tipsView = (TextView) findViewById(R.id.tv_tipss);
        confListLayout = (LinearLayout) findViewById(R.id.conf_list);
        confListLayout.setOnClickListener(this);
        meetingTypeView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        initToolbar(toolbar, true, getString(R.string.cloudLink_meeting_appointmentConference));
        confereeView.T(String.format(getResources().getString(R.string.cloudLink_meeting_conferee), 0));
        // is_vmr defaults to false, so an account with nothing stored uses the plain password
        // layout.
        isVmr = EncryptedSPTool.getBooleanOrDefault("is_vmr", false);
        durationView.b0("1 " + getString(R.string.cloudLink_hour));
        meetingTypeView.b0(getString(R.string.cloudLink_meeting_videoMeeting));
        // Outside advanced mode, advanced settings and the password row are hidden; INVISIBLE
        // keeps the row's space in the layout.
        if (CommonUtils2.isAdvancedMode()) {
            guestPwdSwitch.setVisibility(View.VISIBLE);
            guestPwdSwitch.f0(true);
        } else {
            highSettingView.setVisibility(View.INVISIBLE);
            guestPwdLayout.setVisibility(View.GONE);
        }
        if (isVmr && CommonUtils2.isAdvancedMode()) {
            loadVmrInfo();
        } else {
            hideVmrInfo();
        }
        // The focus listener and text watcher are both on the guest password field;
        // CommonUtils2.setupPasswordInput then configures the same field.
        guestPwdEdit.setOnFocusChangeListener((v, hasFocus) -> onGuestPwdFocusChanged(v, hasFocus));
        guestPwdEdit.addTextChangedListener(this);
        CommonUtils2.setupPasswordInput(guestPwdEdit);
        // Observing with this activity as owner ties the subscription to its lifecycle; onDestroy
        // also removes it.
        ContactSectionLiveData.getInstance().observe(this, this);
        bindListeners();
        // Offline at start, the save button state is updated at once instead of waiting for
        // refreshCallState.
        if (MeetingState.getInstance().isNetworkUnavailable()) {
            updateButtonState(saveButton);
        }
    }

    /**
     * Result of updateVmrGuestPwd, whether it came from focus loss, the switch dialogs or
     * submitBooking.
     */
    @Override
    public void onResult(TsdkCommonResult result) {
        switch (result.result) {
            // A failure stores the inverse of the chosen switch state and cancels any waiting
            // booking; this code and the default differ only in the toast text.
            case 67109101:
                guestPwdChanging = false;
                EncryptedSPTool.putBoolean("is_guest_switch_open", !guestSwitchOpen);
                ToastUtils.showToast(getString(R.string.cloudLink_update_vmrinfo_failed));
                return;
            // Success saves the pending password and switch state, puts the saved password back in
            // the field, and books only if submitBooking was waiting on this update.
            case 0:
                EncryptedSPTool.putString("vmr_guestpwd", pendingGuestPwd);
                EncryptedSPTool.putBoolean("is_guest_switch_open", guestSwitchOpen);
                guestPwdEdit.setText(EncryptedSPTool.getStringValue("vmr_guestpwd"));
                ToastUtils.showToast(getResources().getString(R.string.cloudLink_meeting_guestpwd_change_success));
                if (guestPwdChanging && presenter != null) {
                    presenter.startOvertimeTimer();
                    presenter.createConference2();
                    EncryptedSPTool.putBoolean("isqueryMeetingList", true);
                    guestPwdChanging = false;
                }
                return;
            default:
                guestPwdChanging = false;
                EncryptedSPTool.putBoolean("is_guest_switch_open", !guestSwitchOpen);
                ToastUtils.showToast(getString(R.string.cloudLink_update_setting_pwd_failed));
                return;
        }
    }

    /**
     * Called once booking succeeds: it clears the temporary access number, schedule account and
     * stored conf_temporary, shows success and closes the screen.
     */
    @Override
    public void showLoading() {
        notifyReady();
        ConferenceManager.getInstance().setAccessNumber("");
        ConferenceManager.getInstance().setScheduleAccount("");
        EncryptedSPTool.putString("conf_temporary", "");
        ToastUtils.showToast(getString(R.string.cloudLink_meeting_bookConfSuccess));
        finish();
    }

    @Override
    protected BookConferencePresenter createPresenter() {
        return new BookConferencePresenter();
    }

    /**
     * Request codes match the launches in this activity: 3 for advanced settings, 18 for
     * participant or invite screens, 105 for meeting type; results other than RESULT_OK are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    readHighSettingResult(data);
                    break;
                case 18:
                    // The returned list holds raw contacts; an empty or missing list returns early
                    // and keeps the current participants.
                    List<TsdkLdapContactsInfo> tsdkLdapContactsInfos = (List<TsdkLdapContactsInfo>) data.getSerializableExtra("book_conf_list_data");
                    if (EmptyChecks.isEmptyList(tsdkLdapContactsInfos)) {
                        return;
                    }
                    List<ContactSection> conferenceParticipants = tsdkLdapContactsInfos
                            .stream()
                            .map(tsdkLdapContactsInfo -> {
                                ContactSection contactSection = new ContactSection(0, true);
                                contactSection.setLdapContactsInfo(tsdkLdapContactsInfo);
                                return contactSection;
                            })
                            .collect(Collectors.toList());
                    // Participants are wrapped, deduplicated and published, which runs onChanged
                    // to refresh the count and row; contacts then points at the stored list value.
                    ContactSectionLiveData.getInstance().setValue(ContactSectionUtils.distinctSections(conferenceParticipants));
                    contacts = ContactSectionLiveData.getInstance().getValue();
                    break;
                case 105:
                    // A missing flag counts as video, and the row text follows the choice.
                    isVideoConf = data.getBooleanExtra("is_video_conf", true);
                    meetingTypeView.b0(isVideoConf
                            ? getString(R.string.cloudLink_meeting_videoMeeting)
                            : getString(R.string.cloudLink_meeting_voiceMeeting));
                    break;
            }
        }
    }

    /**
     * Dispatches by view ID; the save button books only if CommonUtils2.isNotFastClick passes,
     * otherwise it shows a toast.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.conf_list) {
            Intent intent2 = new Intent(this, BookParticipantsActivityV2.class);
            intent2.putExtra("book_conf_list_data", (Serializable) contacts);
            startActivityForResult(intent2, 18);
        } else if (v.getId() == R.id.meeting_type) {
            Intent intent1 = new Intent(this, MeetingTypeActivityV2.class);
            intent1.putExtra("type", isVideoConf);
            startActivityForResult(intent1, 105);
        } else if (v.getId() == R.id.save_contact_button) {
            if (CommonUtils2.isNotFastClick()) {
                checkAndBook();
            } else {
                ToastUtils.showToast(getString(R.string.cloudLink_fast_click));
            }
        } else if (v.getId() == R.id.iv_user_expand) {
            // Computes the next state, applies it, then stores it, so each tap flips between
            // masked and shown.
            boolean visibleNext = !passwordVisible;
            togglePasswordVisible(visibleNext);
            passwordVisible = visibleNext;
        }
    }

    /**
     * Clears the shared participant list before leaving, so a later observer of the shared
     * instance does not receive this screen's participants.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactSectionLiveData.getInstance().setValue(null);
        ContactSectionLiveData.getInstance().removeObserver(this);
    }

    /**
     * Each resume, including a return from a child screen, masks the password again and resets the
     * eye icon.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 重置密码显示状态
        passwordVisible = false;
        expandIcon.setImageResource(R.drawable.ic_password_not_view);
        guestPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Stores the picker positions and total minutes, then shows only the non-zero parts: an hour
     * value of 0 and a minute mark of 30 give " 30 min" with a leading space, while 1 and 0 give
     * "1 hour".
     */
    @Override
    public void showCount(int hourIndex, int minuteIndex, int totalMinutes) {
        durationHourIndex = hourIndex;
        durationMinIndex = minuteIndex;
        durationMinutes = totalMinutes;
        durationView.b0(
                (TimeOptions.getHours().get(hourIndex) == 0
                        ? ""
                        : (TimeOptions.getHours().get(hourIndex) + " " + getString(R.string.cloudLink_hour)))
                        + (TimeOptions.getMinuteMarks().get(minuteIndex) == 0
                        ? ""
                        : (" " + TimeOptions.getMinuteMarks().get(minuteIndex) + " " + getString(R.string.cloudLink_min))));
    }
}
