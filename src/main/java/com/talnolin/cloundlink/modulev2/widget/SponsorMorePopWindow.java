/*
 * Builds a bottom-anchored, full-width meeting menu dialog whose buttons forward actions to a
 * SponsorMeetingPresenter and then dismiss the dialog. The constructor's isChairman flag picks one
 * of two layouts. In the chairman layout, the live MeetingState singleton then decides whether the
 * chairman or the member section is shown. State is shared through MeetingState, values stored via
 * EncryptedSPTool, and the canRaiseHand field. After construction, refreshMenu re-runs the section
 * choice, and the update methods relabel the caption buttons.
 */
package com.talnolin.cloundlink.modulev2.widget;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.allen.library.SuperTextView;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.meeting.presenter.SponsorMeetingPresenter;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

import java.util.Optional;

public class SponsorMorePopWindow extends Dialog {

    /**
     * These two sections exist only in the chairman layout, so these fields stay null when the
     * participant layout is used.
     */
    private LinearLayout chairmanLayout;
    private LinearLayout notChairmanLayout;
    private SponsorMeetingActivity activity;
    private SponsorMeetingPresenter meetingController;
    /**
     * Fixed at construction and only selects the layout; the live chairman status is read from
     * MeetingState each time a section is bound.
     */
    private boolean isChairman;
    /**
     * Used together with cameraDisabled: the switch-camera button is hidden only when
     * cameraDisabled is true and videoMode is 0.
     */
    private int videoMode;
    private boolean windowHideAllowed;
    private boolean cameraDisabled;
    /**
     * Starts true and is recomputed only in showMemberLayout; if there is no current member, the
     * previous value is kept.
     */
    private boolean canRaiseHand = true;

    public SponsorMorePopWindow(SponsorMeetingActivity activity,
                                boolean isChairman,
                                SponsorMeetingPresenter meetingController,
                                int videoMode,
                                boolean cameraDisabled,
                                boolean windowHideAllowed) {
        super(activity, R.style.CloudDialog);
        this.activity = activity;
        this.isChairman = isChairman;
        this.meetingController = meetingController;
        this.videoMode = videoMode;
        this.cameraDisabled = cameraDisabled;
        this.windowHideAllowed = windowHideAllowed;

        // For example, isChairman true loads pop_is_chairman, which holds both the chairman and
        // the member sections.
        int layoutId = isChairman ?
                R.layout.pop_is_chairman : R.layout.popup_call_video_view;
        setContentView(layoutId);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // Full width and content height, which, with bottom gravity, makes the dialog sit as a
        // bottom sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must run after setContentView, because every findViewById call below searches the
        // content that was just set.
        initViews();
    }

    private void initViews() {
        if (isChairman) {
            initChairmanViews();
        } else {
            initParticipantViews();
        }
    }

    private void initChairmanViews() {
        chairmanLayout = findViewById(R.id.ll_chairman_view);
        notChairmanLayout = findViewById(R.id.ll_not_chairman_view);
        FrameLayout flHeader = findViewById(R.id.fl_header);

        // The layout holds both sections, and only the live status decides which one is made
        // visible now.
        AppLogger.logTagged("SponsorMorePopWindow", "isChairman == " + MeetingState.getInstance().isChairman());
        if (MeetingState.getInstance().isChairman()) {
            showChairmanLayout();
        } else {
            showMemberLayout();
        }
        flHeader.setOnClickListener(v -> dismiss());
    }

    /**
     * The participant layout has no chairman or member sections; only the voice button is
     * null-checked before binding.
     */
    private void initParticipantViews() {
        SuperTextView stSwitchCamera = findViewById(R.id.st_switch_camera);
        SuperTextView stSwitchVoice = findViewById(R.id.switch_voice);

        bindHideWindowButton(findViewById(R.id.hide_window));
        Optional.ofNullable(stSwitchVoice).ifPresent(this::bindSwitchVoice);

        bindSwitchCamera(stSwitchCamera);
    }

    private void showMemberLayout() {
        chairmanLayout.setVisibility(View.GONE);
        notChairmanLayout.setVisibility(View.VISIBLE);
        Member meetingMember = ConferenceManager.getInstance().getCurrentMember();
        if (meetingMember != null) {
            // For example, if the member already has a hand raised or a talk request, canRaiseHand
            // becomes false, so the label offers to cancel and a click sends handUp(false).
            canRaiseHand = !(meetingMember.isHandUp() || meetingMember.isReqTalk());
        }

        // When a chairman exists this is true: raise-hand gets the white colour and an active
        // click, while apply-for-chairman gets the grey colour and a click that does nothing.
        boolean isLightMode = MeetingState.getInstance().hasChairman();

        SuperTextView hand = findViewById(R.id.handup);
        SuperTextView quest_chairman = findViewById(R.id.quest_chairman);
        Optional.ofNullable(hand).ifPresent(h -> bindRaiseHand(isLightMode, h));
        Optional.ofNullable(quest_chairman).ifPresent(q -> bindApplyChairman(isLightMode, q));

        SuperTextView stSwitchCamera = findViewById(R.id.st_switch_camera2);
        bindSwitchCamera(stSwitchCamera);

        SuperTextView hideWindow = findViewById(R.id.tv_hide_window);
        bindHideWindowButton(hideWindow);

        SuperTextView screenCap = findViewById(R.id.tv_screen_cap);
        bindScreenCap(screenCap);

        bindPlaceSubtitle();
    }

    private void bindScreenCap(SuperTextView screenCap) {
        Optional.ofNullable(screenCap).ifPresent(sc -> {
            bindScreenCapListener(sc);
        });
    }

    private void bindRaiseHand(boolean isLightMode, SuperTextView handup) {
        int color = isLightMode ? R.color.textWhiteColor : R.color.video_line;
        handup.getLeftTextView().setTextColor(ContextCompat.getColor(getContext(), color));
        handup.T(getContext().getString(canRaiseHand ? R.string.cloudLink_meeting_raiseHand : R.string.cloudLink_meeting_cancelHandup));
        handup.setOnClickListener(v -> onRaiseHandClick(isLightMode, v));
    }

    /**
     * With no chairman present, the click only dismisses the dialog and sends nothing.
     */
    private void onRaiseHandClick(boolean isLightMode, View v) {
        if (isLightMode) {
            meetingController.handUp(canRaiseHand);
        }
        dismiss();
    }

    private void bindApplyChairman(boolean isLightMode, SuperTextView questChairman) {
        int color = isLightMode ? R.color.video_line : R.color.textWhiteColor;
        questChairman.getLeftTextView().setTextColor(ContextCompat.getColor(getContext(), color));
        questChairman.T(getContext().getString(R.string.cloudLink_meeting_applicationChairman));
        // The concatenated value is read once, when the button is bound, so stored values that
        // change later are not seen by this listener.
        String pwd = EncryptedSPTool.getStringValue("vmr_acceddnumber") + EncryptedSPTool.getStringValue("vmr_conf_id");
        questChairman.setOnClickListener(v -> onApplyChairmanClick(pwd, v));
    }

    private void onApplyChairmanClick(String pwd, View v) {
        // Clicks are ignored, and the dialog stays open, while a chairman exists. The
        // applyingChairman flag is set before any request is sent.
        if (!MeetingState.getInstance().hasChairman()) {
            MeetingState.getInstance().applyingChairman = true;
            // In the user's own VMR the stored chairman password is sent along
            if (!CommonUtils2.isVmr3()
                    && !TextUtils.isEmpty(pwd)
                    && pwd.equals(EncryptedSPTool.getStringValue("is_vmr_2.0_id"))) {
                meetingController.requestChairman(EncryptedSPTool.getStringValue("vmr_chairmanpwd"));
            } else if (CommonUtils2.isVmr3()
                    && pwd.equals(EncryptedSPTool.getStringValue("is_vmr_3.0_id"))) {
                meetingController.requestChairman(MeetingState.getInstance().getChairmanPwd());
            } else {
                meetingController.requestChairman("");
            }
            dismiss();
        }
    }

    private void bindPlaceSubtitle() {
        boolean isChairman = MeetingState.getInstance().isChairman();
        // The button id depends on the live chairman status, so the same method serves both
        // sections.
        SuperTextView placeSubtitle = findViewById(isChairman ? R.id.openPlaceSubtitle : R.id.childOpenPlaceSubtitle);
        Optional.ofNullable(placeSubtitle).ifPresent(v -> bindCaptionToggle(v));
    }

    private void bindCaptionToggle(SuperTextView view) {
        view.setOnClickListener(this::onCaptionToggleClick);
    }

    private void onCaptionToggleClick(View v) {
        String str = ((SuperTextView) v).getLeftString();
        // The direction is inferred from the button's current label: the argument is true only
        // when the label equals the enable-participant-caption text.
        boolean isStr = str.equals(getContext().getString(R.string.cloudLink_meeting_enable_participant_caption));

        activity.setSubtitleVisible(isStr);
        dismiss();

        // Clearing this flag stops updatePlaceSubtitle from loading the ic_subtitle_new drawable
        // on later calls.
        EncryptedSPTool.putBoolean("App_isFirstPlaceSubtitle", false);
    }

    private void bindHideWindowButton(SuperTextView hideWindow) {
        // The hidden state is derived as the inverse of isAudioOn and is captured here for the
        // click handler.
        boolean isWindowHidden = !meetingController.isAudioOn();
        // For example, with memberCount 1 the button is GONE even when hiding is allowed. It
        // appears only with two or more members.
        boolean shouldShow = windowHideAllowed && MeetingState.getInstance().memberCount > 1;
        hideWindow.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        if (isWindowHidden) {
            hideWindow.T(getContext().getString(R.string.cloudLink_meeting_showWindow));
        } else {
            hideWindow.T(getContext().getString(R.string.cloudLink_meeting_hideWindow));
        }
        hideWindow.setOnClickListener(v -> onToggleWindowClick(isWindowHidden, hideWindow, v));
    }

    private void onToggleWindowClick(boolean isWindowHidden, SuperTextView hideWindow, View v) {
        // Uses the value captured at bind time, not a fresh read from the presenter.
        meetingController.toggleMeetingAudio(isWindowHidden);
        if (isWindowHidden) {
            hideWindow.T(getContext().getString(R.string.cloudLink_meeting_showWindow));
        } else {
            hideWindow.T(getContext().getString(R.string.cloudLink_meeting_hideWindow));
        }
        dismiss();
    }

    private void bindSwitchCamera(SuperTextView stSwitchCamera) {
        // Cases: cameraDisabled true with videoMode 0 gives GONE; every other combination gives
        // VISIBLE.
        if (!cameraDisabled || videoMode != 0) {
            stSwitchCamera.setVisibility(View.VISIBLE);
        } else {
            stSwitchCamera.setVisibility(View.GONE);
        }
        // A closed camera greys the label with video_line; an open camera uses the white text
        // colour.
        if (!MeetingState.getInstance().cameraOpen) {
            stSwitchCamera.getLeftTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.video_line));
        } else {
            stSwitchCamera.getLeftTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.textWhiteColor));
        }
        stSwitchCamera.setOnClickListener(this::onSwitchCameraClick);
    }

    private void onSwitchCameraClick(View v) {
        meetingController.switchCamera();
        dismiss();
    }

    private void bindSwitchVoice(SuperTextView stSwitchVoice) {
        stSwitchVoice.setOnClickListener(this::onSwitchVoiceClick);
    }

    private void onSwitchVoiceClick(View v) {
        meetingController.deleteLocalVideo();
        dismiss();
    }

    private void bindScreenCapListener(SuperTextView view) {
        view.setOnClickListener(this::onScreenCapClick);
    }

    private void onScreenCapClick(View v) {
        meetingController.resetCallState();
        dismiss();
    }

    /**
     * The optional buttons are null-checked, because the layout may lack them. The hide-window,
     * switch-camera and screen-capture views are passed on directly.
     */
    private void showChairmanLayout() {
        notChairmanLayout.setVisibility(View.GONE);
        chairmanLayout.setVisibility(View.VISIBLE);

        Optional.ofNullable((SuperTextView) findViewById(R.id.tv_lock))
                .ifPresent(tvLock -> bindLockButton(tvLock));
        Optional.ofNullable((SuperTextView) findViewById(R.id.extend_conf))
                .ifPresent(extendConf -> bindExtendConf(extendConf));
        Optional.ofNullable((SuperTextView) findViewById(R.id.chairman))
                .ifPresent(chairman -> bindReleaseChairman(chairman));

        SuperTextView hide_window = findViewById(R.id.hide_window);
        bindHideWindowButton(hide_window);

        SuperTextView sw_camera = findViewById(R.id.st_switch_camera);
        bindSwitchCamera(sw_camera);

        SuperTextView sc = findViewById(R.id.screenCap);
        bindScreenCap(sc);

        Optional.ofNullable((SuperTextView) findViewById(R.id.openSubtitle))
                .ifPresent(subtitle -> bindSubtitleToggle(subtitle));

        bindPlaceSubtitle();

        Optional.ofNullable((SuperTextView) findViewById(R.id.witch_invitation))
                .ifPresent(invitation -> bindInvitation(invitation));
    }

    private void bindLockButton(SuperTextView tvLock) {
        // The label reflects the current lock state, so the same button toggles in either
        // direction through toggleLock.
        if (MeetingState.getInstance().isLocked()) {
            tvLock.T(getContext().getString(R.string.cloudLink_meeting_unlock));
        } else {
            tvLock.T(getContext().getString(R.string.cloudLink_meeting_lock));
        }
        tvLock.setOnClickListener(this::onLockClick);
    }

    private void onLockClick(View v) {
        meetingController.toggleLock();
        dismiss();
    }

    private void bindExtendConf(SuperTextView extendConf) {
        // Shown only when MeetingState has a non-empty end time; the click listener is attached in
        // both cases.
        if (TextUtils.isEmpty(MeetingState.getInstance().getEndTime())) {
            extendConf.setVisibility(View.GONE);
        } else {
            extendConf.setVisibility(View.VISIBLE);
        }
        extendConf.setOnClickListener(this::onExtendConfClick);
    }

    private void onExtendConfClick(View v) {
        meetingController.extendConference();
        dismiss();
    }

    private void bindReleaseChairman(SuperTextView chairman) {
        chairman.T(getContext().getString(R.string.cloudLink_meeting_releaseChairman));
        chairman.setOnClickListener(this::onReleaseChairmanClick);
    }

    private void onReleaseChairmanClick(View v) {
        meetingController.requestReleaseChairman();
        dismiss();
    }

    private void bindSubtitleToggle(SuperTextView subtitle) {
        subtitle.setOnClickListener(this::onSubtitleToggleClick);
    }

    private void onSubtitleToggleClick(View v) {
        String str = ((SuperTextView) v).getLeftString();
        // The argument is true only when the current label equals the disable-caption text; any
        // other label sends false.
        boolean isStr = str.equals(getContext().getString(R.string.cloudLink_meeting_disable_caption));

        meetingController.setCaption(isStr);
        dismiss();

        // Clearing this flag stops updateSubtitleButton from loading the ic_subtitle_new drawable
        // afterwards.
        EncryptedSPTool.putBoolean("App_isFirstSubtitle", false);
    }

    private void bindInvitation(SuperTextView invitation) {
        // Two-step lookup: the value stored under Constant.loginAccount is itself used as the key
        // for a second read.
        String loginAccount = EncryptedSPTool.getStringValue(EncryptedSPTool.getStringValue(Constant.loginAccount));
        // All three conditions must hold: the constructor flag, the live chairman status, and a
        // non-empty account. Otherwise the view keeps its layout visibility and gets no listener.
        if (isChairman
                && MeetingState.getInstance().isChairman()
                && !TextUtils.isEmpty(loginAccount)) {
            invitation.setVisibility(View.VISIBLE);
            invitation.setOnClickListener(this::onInvitationClick);
        }
    }

    private void onInvitationClick(View v) {
        // The dialog closes before the participants screen opens, so the two do not overlap.
        dismiss();
        activity.openParticipants(true);
    }

    /**
     * Does nothing for the participant layout. For the chairman layout, it re-binds the section
     * that matches the live status, replacing the earlier click listeners.
     */
    public void refreshMenu() {
        if (isChairman) {
            AppLogger.logTagged("SponsorMorePopWindow", "isChairman == " + MeetingState.getInstance().isChairman());
            if (MeetingState.getInstance().isChairman()) {
                showChairmanLayout();
            } else {
                showMemberLayout();
            }
        }
    }

    public void updatePlaceSubtitle(boolean isSubtitle) {
        Drawable subtitleNew = null;
        // The flag defaults to true until a place-subtitle click stores false. Only then is the
        // ic_subtitle_new drawable loaded; otherwise null is passed on.
        boolean isFirstSubtitle = EncryptedSPTool.getBooleanOrDefault("App_isFirstPlaceSubtitle", true);
        if (isFirstSubtitle) {
            subtitleNew = ContextCompat.getDrawable(getContext(), R.mipmap.ic_subtitle_new);
        }

        boolean owner = MeetingState.getInstance().isChairman();
        // Targets the same id that bindPlaceSubtitle chose, based on the live chairman status.
        int placeId = owner ? R.id.openPlaceSubtitle : R.id.childOpenPlaceSubtitle;

        Drawable finalSubtitleNew = subtitleNew;
        Optional.ofNullable((SuperTextView) findViewById(placeId))
                .ifPresent(view -> updatePlaceSubtitleButton(finalSubtitleNew, isSubtitle, view));
    }

    private void updatePlaceSubtitleButton(Drawable drawable, boolean isSubtitle, SuperTextView view) {
        view.X(drawable);
        // The label shows the opposite action, which is the text that onCaptionToggleClick
        // compares against to decide the next direction.
        view.T(getContext().getString(isSubtitle ? R.string.cloudLink_meeting_disable_participant_caption : R.string.cloudLink_meeting_enable_participant_caption));
    }

    public void updateSubtitleButtons(boolean clientN, boolean subtitleOpen) {
        Optional.ofNullable((SuperTextView) findViewById(R.id.openSubtitle))
                .ifPresent(button -> updateSubtitleButton(subtitleOpen, clientN, button));

        // Both place-subtitle ids are tried, and whichever exists in the loaded layout is updated.
        applyPlaceSubtitleStateIfPresent(findViewById(R.id.openPlaceSubtitle), clientN, subtitleOpen);

        applyPlaceSubtitleStateIfPresent(findViewById(R.id.childOpenPlaceSubtitle), clientN, subtitleOpen);
    }

    private void applyPlaceSubtitleStateIfPresent(SuperTextView view, boolean clientN, boolean subtitleOpen) {
        Optional.ofNullable(view)
                .ifPresent(button -> applyPlaceSubtitleState(clientN, subtitleOpen, button));
    }

    private void applyPlaceSubtitleState(boolean clientN, boolean subtitleOpen, SuperTextView view) {
        view.setVisibility(clientN ? View.VISIBLE : View.GONE);
        view.getLeftTextView().setTextColor(ContextCompat.getColor(getContext(), subtitleOpen ? R.color.textWhiteColor : R.color.video_line));
        // When subtitles are closed, the button is greyed and disabled, so its toggle cannot fire.
        view.setEnabled(subtitleOpen);
    }

    private void updateSubtitleButton(boolean subtitleOpen, boolean clientN, SuperTextView button) {
        boolean isFirstSubtitle = EncryptedSPTool.getBooleanOrDefault("App_isFirstSubtitle", true);
        Drawable drawable = isFirstSubtitle ? ContextCompat.getDrawable(getContext(), R.mipmap.ic_subtitle_new) : null;
        button.X(drawable);
        // The label becomes the disable text while subtitles are open, matching the comparison in
        // onSubtitleToggleClick.
        button.T(getContext().getString(subtitleOpen ? R.string.cloudLink_meeting_disable_caption : R.string.cloudLink_meeting_enable_caption));
        // Visible only when clientN is true and the user is currently the chairman.
        button.setVisibility(clientN && MeetingState.getInstance().isChairman() ? View.VISIBLE : View.GONE);
    }
}
