/*
 * Builds the new-message notification settings screen, choosing one of two layouts by platform
 * level. On API 26 and above it shows whether system notifications are enabled for the app, sends
 * the user to the system notification settings, and offers only a message-details switch. Below
 * that level it shows four in-app switches (notice, voice, vibration, details) whose values live
 * in PersonalShareInfo. Each switch handler flips its switch, writes the new value and calls
 * LoginUserLoader.refresh(). refreshUi runs from onResume, so the chosen layout is rebuilt every
 * time the screen returns to the foreground, for example after a visit to system settings.
 */
package com.selnotro.atwork.setting.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.component.WorkplusSwitchCompat;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.BaseManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.w6s.AppContextHolder;

public class MessagePushSettingFragment extends BaseFragment implements View.OnClickListener  {

    private static final String TAG = MessagePushSettingFragment.class.getSimpleName();
    /** push notification */
    private WorkplusSwitchCompat noticeSwitch;
    /** voice */
    private WorkplusSwitchCompat voiceSwitch;
    /** vibration */
    private WorkplusSwitchCompat shakeSwitch;
    /** notification details */
    private WorkplusSwitchCompat pushDetailsSwitch;
    /**
     * Rows shown only while the master notice switch is on. setSubItemsVisible shows and hides
     * them together with their divider lines.
     */
    private RelativeLayout shakeContainer;
    private RelativeLayout voiceContainer;
    private RelativeLayout detailsContainer;
    private View lineShake;
    private View lineVoice;
    private View lineDetails;
    /**
     * guideLayout is not bound in findViews. refreshUi points it at the copy inside whichever
     * container is visible.
     */
    ViewGroup guideLayout;
    /**
     * noticeLayout through helpText are used only by setupOreoUi and its handlers.
     */
    ViewGroup noticeLayout;
    TextView notificationResultText;
    ViewGroup detailsLayout;
    WorkplusSwitchCompat notifDetailsSwitch;
    TextView acceptDetailsText;
    TextView openNotificationText;
    TextView closedTipsText;
    TextView helpText;
    private ImageView backButton;
    private TextView titleText;

    // Container
    private ViewGroup containerNormal;
    /**
     * After refreshUi, exactly one of containerNormal and containerOreo is visible.
     */
    private ViewGroup containerOreo;

    /**
     * Called on every resume, so it re-registers listeners and re-reads the notification and
     * preference state each time the screen is shown.
     */
    private void refreshUi() {
        backButton.setOnClickListener(this);

        titleText.setText(getString(R.string.new_message_notification));

        // 比较8.0以下，需要单独的View来显示
        if (BaseManager.isAboveOreo()) {
            // SDK >= 26
            setupOreoUi();

            loadDetailsSwitch();
        } else {
            // SDK < 26
            setupLegacyUi();

            loadSwitchStates();
        }

        // The guide row appears and becomes clickable only when a guide URL is configured;
        // otherwise it is hidden.
        if (!TextUtils.isEmpty(AtworkConfig.PUSH_CONFIG.getGuideUrl())) {
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(this);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On true, shows the voice and vibration rows plus the details row unless configuration hides
     * it. On false, hides voice, vibration and details along with the shake and details dividers.
     */
    private void setSubItemsVisible(final boolean visible) {
        if (visible) {
            showDetailsRow();
            lineShake.setVisibility(View.VISIBLE);
            shakeContainer.setVisibility(View.VISIBLE);
            voiceContainer.setVisibility(View.VISIBLE);
            return;
        }

        shakeContainer.setVisibility(View.GONE);
        voiceContainer.setVisibility(View.GONE);
        detailsContainer.setVisibility(View.GONE);
        lineShake.setVisibility(View.GONE);
        lineDetails.setVisibility(View.GONE);
    }

    private void showDetailsRow() {
        // Skipped entirely when configuration hides the details setting, leaving the row as it
        // was.
        if (AtworkConfig.MESSAGE_DETAILS_CONFIG.isDetailsSettingHidden()) {
            return;
        }
        detailsContainer.setVisibility(View.VISIBLE);
        lineDetails.setVisibility(View.VISIBLE);
    }

    private void showDetailsLayout() {
        if (AtworkConfig.MESSAGE_DETAILS_CONFIG.isDetailsSettingHidden()) {
            return;
        }
        detailsLayout.setVisibility(View.VISIBLE);
        closedTipsText.setVisibility(View.VISIBLE);
    }

    private void setupLegacyUi() {
        containerNormal.setVisibility(View.VISIBLE);
        containerOreo.setVisibility(View.GONE);

        // Looked up inside the visible container, so the guide click handled in onClick comes from
        // the legacy copy.
        guideLayout = containerNormal.findViewById(R.id.push_setting_guide_layout);

        // These switches do not flip themselves on tap. Each handler calls toggle() first, then
        // persists the resulting state.
        noticeSwitch.setOnClickNotPerformToggle(this::toggleNotice);
        voiceSwitch.setOnClickNotPerformToggle(this::toggleVoice);
        shakeSwitch.setOnClickNotPerformToggle(this::toggleShake);
        pushDetailsSwitch.setOnClickNotPerformToggle(this::toggleDetails);
    }

    @TargetApi(26)
    private void setupOreoUi() {
        containerNormal.setVisibility(View.GONE);
        containerOreo.setVisibility(View.VISIBLE);

        guideLayout = containerOreo.findViewById(R.id.push_setting_guide_layout);

        // When the app's notifications are turned off at system level, the details switch is
        // hidden and only the link to system settings is offered. The row itself gets no click
        // handler.
        if (BaseManager.isNotificationDisabled()) {
            notificationResultText.setText(R.string.notification_switch_closed);
            String appName = AppInfoUtil.getAppName(AppContextHolder.getContext());
            // The tip template is filled with the app name for both of its arguments.
            String actualText = getStrings(R.string.notification_switch_closed_tip, appName, appName);
            acceptDetailsText.setText(actualText);

            detailsLayout.setVisibility(View.GONE);
            closedTipsText.setVisibility(View.GONE);
            openNotificationText.setVisibility(View.VISIBLE);
            openNotificationText.setOnClickListener(this::onOpenNotificationClick);
            noticeLayout.setOnClickListener(null);

        } else {
            // With notifications on, tapping the row also opens the system notification settings
            // so the user can change them there.
            noticeLayout.setOnClickListener(this::onNotificationRowClick);

            notificationResultText.setText(R.string.notification_switch_opened);
            acceptDetailsText.setText(R.string.notification_setting_tips);
            showDetailsLayout();
            notifDetailsSwitch.setOnClickNotPerformToggle(this::toggleDetailsOreo);

            openNotificationText.setVisibility(View.GONE);
        }

        // The help link is hidden when neither the domain settings nor the push config supply a
        // URL.
        if (StringUtils.isEmpty(getHelpUrl())) {
            helpText.setVisibility(View.GONE);
        }

        // Drawn underlined and anti-aliased to look like a link. A tap opens getHelpUrl() in the
        // in-app web view.
        ViewUtil.underline(helpText);
        TextPaint paint = helpText.getPaint();
        paint.setAntiAlias(true);
        helpText.setOnClickListener(this::openHelp);
    }

    /**
     * Prefers the domain-level help URL and falls back to the push config one. For example, an
     * empty domain value yields AtworkConfig.PUSH_CONFIG.getHelpUrl().
     */
    private String getHelpUrl() {
        final String url = DomainSettingsManager.getInstance().getNotificationHelpUrl();
        return StringUtils.isEmpty(url) ? AtworkConfig.PUSH_CONFIG.getHelpUrl() : url;
    }

    /**
     * Reads the four stored flags and checks each switch whose flag is on. It then sets the
     * sub-rows' visibility from the notice flag alone.
     */
    private void loadSwitchStates() {
        boolean isNoticeSwitchOn = PersonalShareInfo.getInstance().isPushNoticeEnabled(getActivity());
        boolean isVoiceSwitchOn = PersonalShareInfo.getInstance().isPushVoiceEnabled(getActivity());
        boolean isShakeOn = PersonalShareInfo.getInstance().isPushVibrateEnabled(getActivity());
        boolean isDetailsOn = PersonalShareInfo.getInstance().isPushDetailsEnabled(getActivity());

        if (isNoticeSwitchOn) {
            noticeSwitch.setChecked(true);
        }
        if (isShakeOn) {
            shakeSwitch.setChecked(true);
        }
        if (isVoiceSwitchOn){
            voiceSwitch.setChecked(true);
        }
        if (isDetailsOn) {
            pushDetailsSwitch.setChecked(true);
        }

        setSubItemsVisible(isNoticeSwitchOn);
    }

    /**
     * Oreo counterpart: only the details flag is restored, into the Oreo layout's own switch.
     */
    private void loadDetailsSwitch() {
        boolean isDetailsOn = PersonalShareInfo.getInstance().isPushDetailsEnabled(getActivity());
        if (isDetailsOn) {
            notifDetailsSwitch.setChecked(true);
        }
    }

    /**
     * Toggles first, so isChecked() already holds the new value when the sub-rows are updated and
     * the flag is saved.
     */
    private void toggleNotice() {
        noticeSwitch.toggle();
        setSubItemsVisible(noticeSwitch.isChecked());

        PersonalShareInfo.getInstance().setPushNoticeEnabled(getActivity(), noticeSwitch.isChecked());
        LoginUserLoader.refresh();
    }

    private void toggleVoice() {
        voiceSwitch.toggle();
        PersonalShareInfo.getInstance().setPushVoiceEnabled(getActivity(), voiceSwitch.isChecked());
        LoginUserLoader.refresh();
    }

    private void toggleShake() {
        shakeSwitch.toggle();
        PersonalShareInfo.getInstance().setPushVibrateEnabled(getActivity(), shakeSwitch.isChecked());
        LoginUserLoader.refresh();
    }

    private void toggleDetails() {
        pushDetailsSwitch.toggle();
        PersonalShareInfo.getInstance().setPushDetailsEnabled(getActivity(), pushDetailsSwitch.isChecked());
        LoginUserLoader.refresh();
    }

    /**
     * The open-notification link and the notification row both lead to the same system
     * notification settings screen.
     */
    private void onOpenNotificationClick(View v) {
        BaseManager.openNotificationSetting(getContext());
    }

    private void onNotificationRowClick(View v) {
        BaseManager.openNotificationSetting(getContext());
    }

    /**
     * Writes the same push-details preference as toggleDetails, but from the Oreo layout's switch.
     */
    private void toggleDetailsOreo() {
        notifDetailsSwitch.toggle();
        PersonalShareInfo.getInstance().setPushDetailsEnabled(getActivity(), notifDetailsSwitch.isChecked());
        LoginUserLoader.refresh();
    }

    private void openHelp(View v) {
        final WebViewControlAction action = WebViewControlAction.newAction().setUrl(getHelpUrl()).setShareable(false);
        startActivity(WebViewActivity.getIntent(getActivity(), action));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_message_push_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    protected void findViews(View rootView) {

        containerNormal = rootView.findViewById(R.id.layoutContainerN);
        containerOreo = rootView.findViewById(R.id.layoutContainerO);

        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);

        noticeSwitch = (WorkplusSwitchCompat)rootView.findViewById(R.id.push_setting_notice_switch_btn);
        voiceSwitch = (WorkplusSwitchCompat)rootView.findViewById(R.id.push_setting_voice_switch_btn);
        shakeSwitch = (WorkplusSwitchCompat)rootView.findViewById(R.id.push_setting_shake_switch_btn);
        pushDetailsSwitch = (WorkplusSwitchCompat)rootView.findViewById(R.id.push_setting_details_switch_btn);

        shakeContainer = (RelativeLayout)rootView.findViewById(R.id.activity_push_setting_shake_container);
        voiceContainer = (RelativeLayout)rootView.findViewById(R.id.activity_push_setting_voice_container);
        detailsContainer = (RelativeLayout)rootView.findViewById(R.id.activity_push_setting_details_container);
        lineShake = rootView.findViewById(R.id.line_shake);
        lineVoice = rootView.findViewById(R.id.line_voice);
        lineDetails = rootView.findViewById(R.id.line_show_details);

        noticeLayout = rootView.findViewById(R.id.pushSettingNoticeLayout);
        notificationResultText = rootView.findViewById(R.id.tvNotificationSwitchResult);
        detailsLayout = rootView.findViewById(R.id.pushSettingDetailsLayout);
        notifDetailsSwitch = rootView.findViewById(R.id.pushSettingDetailsSwitchBtn);
        acceptDetailsText = rootView.findViewById(R.id.tvAcceptNewMessageDetails);
        closedTipsText = rootView.findViewById(R.id.tvNotificationClosedTips);
        openNotificationText = rootView.findViewById(R.id.tv_open_notification);
        helpText = rootView.findViewById(R.id.tv_notification_setting_help);

    }

    /**
     * UI setup lives here rather than in onViewCreated, so a change made in system settings shows
     * when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Shared handler for the back button and the guide row, told apart by view id. The guide opens
     * the configured guide URL in the web view with sharing off.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_common_back:
                finish();
                break;
            case R.id.push_setting_guide_layout:
                final WebViewControlAction action = WebViewControlAction.newAction().setShareable(false);
                action.setUrl(AtworkConfig.PUSH_CONFIG.getGuideUrl());
                startActivity(WebViewActivity.getIntent(getActivity(), action));
                break;
        }
    }
}
