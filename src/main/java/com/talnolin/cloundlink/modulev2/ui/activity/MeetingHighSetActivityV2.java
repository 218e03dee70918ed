/*
 * Edits advanced meeting settings: microphone and camera switches, the time zone, and subtitles
 * with their language. The "action" extra, read in initComponent with -1 when it is absent,
 * selects the mode: 1, 2 or any other value change the default switch values and which rows show.
 * initView reads action, so if initComponent has not run first, action stays 0 and the last branch
 * is taken with subtitles hidden. TimeZonePresenter loads time zones and opens the choosers, and
 * reports back through showTimeZone, showNames and showMember. On back, the switch states are
 * saved under account-based keys and returned with the time zone and subtitle choices as the
 * result.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.IndexedText;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.view.TimeZoneView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.TimeZonePresenter;
import com.talnolin.cloundlink.modulev2.utils.UiUtils;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.AppLogger;

public class MeetingHighSetActivityV2 extends BaseMvpActivityV2<TimeZonePresenter> implements TimeZoneView {

    private static final String TAG = MeetingHighSetActivityV2.class.getSimpleName();
    SuperTextView videoSwitch;
    SuperTextView audioSwitch;
    SuperTextView timeZoneView;
    Toolbar toolbar;
    LinearLayout settingLayout;
    SuperTextView languageView;
    SuperTextView subtitleSwitch;
    View subtitleSpecView;

    /**
     * Starts empty and is replaced from the intent in the last initView branch, which can make it
     * null when that extra is missing, or by showTimeZone and showNames; it is returned on back.
     */
    private String timeZoneId = "";
    /**
     * Set only by showTimeZone; otherwise the result carries an empty string.
     */
    private String timeOffset = "";
    private boolean audioEnabled;
    private boolean videoEnabled;
    /**
     * -1 when the intent has no "action" extra.
     */
    private int action;
    /**
     * Index into AppConstants.LANGUAGES; it is returned on back only while subtitles are on.
     */
    private int subtitleLanguage;

    /**
     * A tap anywhere on the subtitle row flips its switch.
     */
    private void toggleSubtitle(View v) {
        subtitleSwitch.f0(!subtitleSwitch.getSwitchIsChecked());
    }

    /**
     * The language row follows the switch: shown when it is on, hidden when it is off.
     */
    private void onSubtitleSwitchChanged(CompoundButton button, boolean isChecked) {
        languageView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * The language dialog opens with the current index, so the current language can be marked in
     * it.
     */
    private void openLanguageSelect(View v) {
        presenter.showLanguageDialog(MeetingHighSetActivityV2.this, subtitleLanguage);
    }

    @Override
    public void showTimeZone(TsdkTimeZoneInfo result) {
        // A null result is ignored, leaving the previous id and offset; the offset becomes a
        // string by concatenation, so 480 becomes "480".
        if (result != null) {
            timeZoneView.b0(result.getTimeZoneDesc());
            timeZoneId = result.getTimeZoneId();
            timeOffset = result.getOffset() + "";
            AppLogger.logParams(TAG, "updateTimeZoneInfo()","TsdkTimeZoneInfo = " + result);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting_high_setting;
    }

    @Override
    protected void initComponent() {
        action = getIntent().getIntExtra("action", -1);
    }

    @Override
    public void showNames(String names,String index) {
        timeZoneView.b0(names);
        timeZoneId = index;
    }

    @Override
    public void showMember(int position,IndexedText info) {
        // The position chosen in the dialog becomes the index that is returned on back.
        subtitleLanguage = position; // 更新当前选择的语言
        languageView.b0(info.getText());
    }


    @Override
    protected void initData() {
        // For every action except 1, the title, microphone and camera rows are hidden.
        if (1 != action) {
            UiUtils.setViewVisible(this, R.id.tv_title, false);
            UiUtils.setViewVisible(this, R.id.microphone, false);
            UiUtils.setViewVisible(this, R.id.camera, false);
        }

        // The time zone row exists only when UiUtils.isServiceTypeFour is true; it loads the
        // current id and a tap opens the chooser with the row's left text.
        if (UiUtils.isServiceTypeFour()) {
            timeZoneView.setVisibility(View.VISIBLE);
            timeZoneView.getRightTextView().setEllipsize(TextUtils.TruncateAt.END);
            presenter.loadTimeZone(timeZoneId);
            timeZoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.startTimeZoneChooser(MeetingHighSetActivityV2.this, timeZoneView.getLeftString());
                }
            });
        }

        // The extra is used directly as an array index, so it must lie within
        // AppConstants.LANGUAGES or the lookup throws ArrayIndexOutOfBoundsException.
        subtitleLanguage = getIntent().getIntExtra("subtitle_language", 0);
        IndexedText info = AppConstants.LANGUAGES[subtitleLanguage];
        languageView.b0(info.getText());

    }

    @Override
    protected void initView() {
        audioSwitch = findViewById(R.id.microphone);
        videoSwitch = findViewById(R.id.camera);
        settingLayout = findViewById(R.id.me_setting);
        timeZoneView = findViewById(R.id.time_zone);
        toolbar = findViewById(R.id.toolbar);
        subtitleSwitch = findViewById(R.id.subtitle);
        languageView = findViewById(R.id.language_select);
        subtitleSpecView = findViewById(R.id.subtitle_spec);
        // Subtitles count as supported only when the stored "_isSupportSubtitle" value is 1; when
        // it is missing, the default 0 means unsupported.
        boolean isSubtitle = EncryptedSPTool.getIntOrDefault("_isSupportSubtitle", 0) == 1;
        initToolbar(toolbar, true, getResources().getString(R.string.cloudLink_meeting_highSetting));
        // In mode 1, audio and video default to off and the settings layout is hidden.
        if (1 == action) {
            audioEnabled = getIntent().getBooleanExtra("isAudio", false);
            videoEnabled = getIntent().getBooleanExtra("isVideo", false);
            audioSwitch.f0(audioEnabled);
            videoSwitch.f0(videoEnabled);
            settingLayout.setVisibility(View.GONE);
        } else if (2 == action) {
            audioEnabled = getIntent().getBooleanExtra("isAudio", false);
            videoEnabled = getIntent().getBooleanExtra("isVideo", false);
            boolean isVideoConf = getIntent().getBooleanExtra("isVideoConf", true);   //默认可视化会议
            audioSwitch.f0(audioEnabled);
            if (!isVideoConf) {
                videoSwitch.setVisibility(View.GONE);
            } else {
                videoSwitch.setVisibility(View.VISIBLE);
                videoSwitch.f0(videoEnabled);
            }
        } else {
            audioEnabled = getIntent().getBooleanExtra("isAudio", true);
            videoEnabled = getIntent().getBooleanExtra("isVideo", true);
            boolean isVideoConf = getIntent().getBooleanExtra("isVideoConf", true);   //默认可视化会议
            timeZoneId = getIntent().getStringExtra("timeZoneId");
            audioSwitch.f0(audioEnabled);
            if (!isVideoConf) {
                videoSwitch.setVisibility(View.GONE);
            } else {
                videoSwitch.setVisibility(View.VISIBLE);
                videoSwitch.f0(videoEnabled);
            }
        }
        // The spec text shows only when online and in mode -1; the switch's visibility set here is
        // replaced below.
        subtitleSpecView.setVisibility(CommonUtils2.isOnline() && action == -1 ? View.VISIBLE : View.GONE);
        subtitleSwitch.setVisibility(CommonUtils2.isOnline() && action == -1 ? View.VISIBLE : View.GONE);
        subtitleSwitch.setOnClickListener(this::toggleSubtitle);
        subtitleSwitch.e0(this::onSubtitleSwitchChanged);
        languageView.setOnClickListener(this::openLanguageSelect);
        // The switch's final visibility also needs subtitle support: online, mode -1 and support 0
        // hide it even when the isSubtitle extra is true.
        subtitleSwitch.setVisibility(isSubtitle && CommonUtils2.isOnline() && action == -1 ? View.VISIBLE : View.GONE);
        subtitleSwitch.f0(getIntent().getBooleanExtra("isSubtitle", false));
        // The language row is shown only when the switch is both visible and checked.
        languageView.setVisibility(subtitleSwitch.getVisibility() == View.VISIBLE && subtitleSwitch.getSwitchIsChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected TimeZonePresenter createPresenter() {
        return new TimeZonePresenter();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10003 updates the language; choose_position
        // defaults to 0.
        if (resultCode == RESULT_OK && requestCode == 10003) {
            int position = data.getIntExtra("choose_position", 0);
            presenter.updateSubtitleLanguage(position);
        }
    }

    @Override
    public void onBackPressed() {
        // The saved keys are built from the stored login_account plus "_VIDEO" or "_AUDIO", so
        // each account keeps its own switch states.
        String video = EncryptedSPTool.getStringValue("login_account") + "_VIDEO";
        String audio = EncryptedSPTool.getStringValue("login_account") + "_AUDIO";
        EncryptedSPTool.putBoolean(audio, audioSwitch.getSwitchIsChecked());
        EncryptedSPTool.putBoolean(video, videoSwitch.getSwitchIsChecked());
        Intent intent = new Intent();
        intent.putExtra("isAudio", audioSwitch.getSwitchIsChecked());
        intent.putExtra("isVideo", videoSwitch.getSwitchIsChecked());
        intent.putExtra("timeZoneId", timeZoneId);
        intent.putExtra("timeOffset", timeOffset);
        AppLogger.logParams(TAG, "onBackPressed()","isVideo：" + videoSwitch.getSwitchIsChecked() + "；isAudio:" + audioSwitch.getSwitchIsChecked());
        intent.putExtra("isSubtitle", subtitleSwitch.getSwitchIsChecked());
        // With subtitles off, the language is returned as 0 whatever index was chosen.
        intent.putExtra("subtitle_language", subtitleSwitch.getSwitchIsChecked() ? subtitleLanguage : 0);
        // The result is set before super.onBackPressed so that it is delivered when the screen
        // finishes.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
