/*
 * Email notification settings screen with three switches, for notice, voice and shake, each saved
 * to EmailSyncPreferences. The notice switch controls whether the voice and shake rows are
 * visible. The voice row also stays hidden whenever BaseManager.isVoiceSettingHidden is true.
 * onViewCreated sets the voice row first, then attaches listeners, then applies the stored values,
 * which can hide both rows again.
 */
package com.selnotro.atwork.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.selnotro.atwork.infrastructure.shared.EmailSyncPreferences;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.BaseManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

public class EmailRemindFragment extends BaseFragment {

    /**
     * Parent activity
     */
    private Activity activity;

    /**
     * View id title bar common back
     */
    private ImageView backButton;
    /**
     * View id title bar common title
     */
    private TextView titleText;
    /**
     * View id title bar common right text
     */
    private TextView rightText;
    /**
     * view id activity_push_setting_voice_container
     */
    private View voiceContainer;
    /**
     * View id activity_push_setting_shake_container
     */
    private View shakeContainer;

    /**
     * Master switch: its state decides the visibility of the voice and shake containers through
     * updateNoticeState.
     */
    private WorkplusSwitchCompat noticeSwitch;
    private WorkplusSwitchCompat voiceSwitch;
    private WorkplusSwitchCompat shakeSwitch;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_remind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the voice row only from the BaseManager flag; initData runs later and hides the row
        // again if notice is stored off.
        updateVoiceVisibility();
        registerListener();
        initData();
    }

    @Override
    protected void initViews(View rootView) {
        // Views are bound here in initViews, and onViewCreated uses them, so this must have run
        // first.
        backButton = (ImageView) rootView.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) rootView.findViewById(R.id.title_bar_common_title);
        rightText = (TextView) rootView.findViewById(R.id.title_bar_common_right_text);
        titleText.setText(getString(R.string.email_setting));
        rightText.setVisibility(View.GONE);
        //初始化view
        voiceContainer = rootView.findViewById(R.id.activity_push_setting_voice_container);
        shakeContainer = rootView.findViewById(R.id.activity_push_setting_shake_container);

        noticeSwitch = rootView.findViewById(R.id.email_push_setting_notice_switch_btn);
        voiceSwitch = rootView.findViewById(R.id.email_push_setting_voice_switch_btn);
        shakeSwitch = rootView.findViewById(R.id.email_push_setting_shake_switch_btn);
    }

    private void initData() {
        boolean atNoticeOpen = EmailSyncPreferences.getInstance().isNoticeEnabled(activity);
        // Goes through updateNoticeState rather than plain setChecked, so row visibility matches
        // the stored notice value from the start.
        updateNoticeState(atNoticeOpen);

        voiceSwitch.setChecked(EmailSyncPreferences.getInstance().isVoiceEnabled(activity));
        shakeSwitch.setChecked(EmailSyncPreferences.getInstance().isShakeEnabled(activity));
    }

    private void registerListener() {
        backButton.setOnClickListener(view -> handleBack());

        noticeSwitch.setOnClickNotPerformToggle(() -> {
            onNoticeToggled();

        });


        voiceSwitch.setOnClickNotPerformToggle(() -> {
            onVoiceToggled();
        });

        shakeSwitch.setOnClickNotPerformToggle(() -> {
            onShakeToggled();
        });
    }

    @Override
    protected boolean handleBack() {
        activity.finish();
        // Finishes the activity but returns false.
        return false;
    }

    private void updateVoiceVisibility() {

        refreshVoiceContainer();

    }

    private void onNoticeToggled() {
        // The switch is flipped before isChecked is read, so the saved value and the visibility
        // use the new state.
        toggleSwitch(noticeSwitch);
        EmailSyncPreferences.getInstance().setNoticeEnabled(activity, noticeSwitch.isChecked());
        updateNoticeState(noticeSwitch.isChecked());

    }

    private void onVoiceToggled() {
        toggleSwitch(voiceSwitch);
        EmailSyncPreferences.getInstance().setVoiceEnabled(activity, voiceSwitch.isChecked());
    }

    private void onShakeToggled() {
        toggleSwitch(shakeSwitch);
        EmailSyncPreferences.getInstance().setShakeEnabled(activity, shakeSwitch.isChecked());
    }

    private void updateNoticeState(boolean checked) {
        // Example: false hides both the voice and shake rows; true shows shake, and shows voice
        // only if BaseManager does not hide it.
        noticeSwitch.setChecked(checked);

        if (checked) {
            refreshVoiceContainer();
        } else {
            voiceContainer.setVisibility(View.GONE);
        }

        shakeContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Needed because setOnClickNotPerformToggle leaves flipping the switch to the handler.
     */
    private void toggleSwitch(WorkplusSwitchCompat switchView) {
        boolean isChecked = switchView.isChecked();
        switchView.setChecked(!isChecked);
    }

    private void refreshVoiceContainer() {
        // Visibility comes only from the BaseManager flag, so callers must first check that notice
        // is on.
        ViewUtil.setVisible(voiceContainer, !BaseManager.isVoiceSettingHidden());
    }
}
