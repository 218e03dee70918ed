/*
 * Screen for editing a meeting's advanced options: microphone, camera and subtitle switches plus a
 * subtitle language. initData fills the rows from the launching intent's extras and from a stored
 * subtitle-support flag. Each switch change is saved per login account through EncryptedSPTool as
 * soon as it happens. onBackPressed packs the final switch states and the language index into a
 * RESULT_OK intent for the caller. Tapping the language row asks the presenter for a dialog, and
 * the choice comes back through showMember.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.IndexedText;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.view.TimeZoneView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.TimeZonePresenter;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.AppLogger;

public class InitiateMeetingHighSetActivityV2 extends BaseMvpActivityV2<TimeZonePresenter> implements TimeZoneView, SuperTextView.z, View.OnClickListener {
    private static final String TAG = InitiateMeetingHighSetActivityV2.class.getSimpleName();

    Toolbar toolbar;

    SuperTextView microphoneView;

    SuperTextView cameraView;

    SuperTextView subtitleView;

    SuperTextView languageSelectView;

    /**
     * Index into AppConstants.LANGUAGES for the current subtitle language. It starts from the
     * intent extra "subtitle_language" and is replaced by showMember.
     */
    private int subtitleLanguage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_initiate_meeting_high_setting;
    }

    @Override
    public void showMember(int index, IndexedText language) {
        // Only the index is kept because onBackPressed returns the index, not the text.
        subtitleLanguage = index;
        languageSelectView.b0(language.getText());
    }

    @Override
    protected void initComponent() {
    }

    @Override
    protected void initData() {
        microphoneView.f0(getIntent().getBooleanExtra("isAudio", false));
        cameraView.f0(getIntent().getBooleanExtra("isVideo", false));
        subtitleView.f0(getIntent().getBooleanExtra("isSubtitle", false));

        // Defaults to true, so the camera row stays visible when the caller sends no "isVideoConf"
        // extra.
        boolean isVideo = getIntent().getBooleanExtra("isVideoConf", true);
        cameraView.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        // Subtitles are offered only when the stored int is exactly 1. A missing value reads as 0,
        // which hides the row.
        boolean isSupportSub = EncryptedSPTool.getIntOrDefault("_isSupportSubtitle", 0) == 1;
        subtitleView.setVisibility(isSupportSub ? View.VISIBLE : View.GONE);

        subtitleLanguage = getIntent().getIntExtra("subtitle_language", 0);
        IndexedText language = AppConstants.LANGUAGES[subtitleLanguage];
        languageSelectView.b0(language.getText());
        // The language row shows only when the subtitle row is visible and its switch is on.
        // onCheckedChanged keeps it in step afterwards.
        languageSelectView.setVisibility(subtitleView.getVisibility() == View.VISIBLE && subtitleView.getSwitchIsChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        microphoneView = findViewById(R.id.microphone);
        cameraView = findViewById(R.id.camera);
        subtitleView = findViewById(R.id.subtitle);
        languageSelectView = findViewById(R.id.language_select);
        microphoneView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
        languageSelectView.setOnClickListener(this);

        initToolbar(toolbar, true, getResources().getString(R.string.cloudLink_meeting_highSetting));
        microphoneView.e0(this);
        cameraView.e0(this);
        subtitleView.e0(this);
    }

    @Override
    protected TimeZonePresenter createPresenter() {
        return new TimeZonePresenter();
    }

    @Override
    public void showTimeZone(TsdkTimeZoneInfo tsdkTimeZoneInfo) {

    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("isAudio", microphoneView.getSwitchIsChecked());
        result.putExtra("isVideo", cameraView.getSwitchIsChecked());
        result.putExtra("isSubtitle", subtitleView.getSwitchIsChecked());
        // When subtitles are off, the language is returned as index 0, so an earlier choice is not
        // passed back.
        result.putExtra("subtitle_language", subtitleView.getSwitchIsChecked() ? subtitleLanguage : 0);
        // The result has to be set before super.onBackPressed finishes the activity; otherwise the
        // caller would not receive it.
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    public void showNames(String timeZoneName, String timeZoneId) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppLogger.logTagged(TAG, "onCheckedChanged isChecked : " + b);
        // The changed button is matched by identity against each row's switch. Its state is stored
        // under the stored "login_account" value plus a suffix, e.g. account "u1" gives the key
        // "u1_AUDIO".
        if (compoundButton == microphoneView.getSwitch()) {
            EncryptedSPTool.putBoolean(EncryptedSPTool.getStringValue("login_account") + "_AUDIO", b);
        }
        if (compoundButton == cameraView.getSwitch()) {
            EncryptedSPTool.putBoolean(EncryptedSPTool.getStringValue("login_account") + "_VIDEO", b);
        }
        if (compoundButton == subtitleView.getSwitch()) {
            // Turning subtitles on or off also shows or hides the language row.
            languageSelectView.setVisibility(b ? View.VISIBLE : View.GONE);
            EncryptedSPTool.putBoolean(EncryptedSPTool.getStringValue("login_account") + "_SUBTITLE", b);
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping anywhere on a row passes the negation of that row's current switch state to f0.
        if (view.getId() == R.id.microphone) {
            microphoneView.f0(!microphoneView.getSwitchIsChecked());
        } else if (view.getId() == R.id.camera) {
            cameraView.f0(!cameraView.getSwitchIsChecked());
        } else if (view.getId() == R.id.subtitle) {
            subtitleView.f0(!subtitleView.getSwitchIsChecked());
        } else if (view.getId() == R.id.language_select) {
            // the chosen language comes back through showMember
            presenter.showLanguageDialog(this, subtitleLanguage);
        }
    }

}
