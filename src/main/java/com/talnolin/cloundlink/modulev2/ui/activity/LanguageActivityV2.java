/*
 * Lets the user pick Chinese or English, then saves the locale and returns to the main activity.
 * The radio selection is set from the saved locale when the view is built, and clicking the
 * language already saved does nothing. While a broadcast or recording is running, a confirm dialog
 * asks first: confirming leaves any conference and ends any call before switching, and cancelling
 * restores the previous check. An incoming-call broadcast, registered in initView and unregistered
 * in onDestroy, closes the screen.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.DeviceUtils;
import com.talnolin.cloundlink.modulev2.utils.language.LocaleManager;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DialogUtils;

import java.util.Locale;

public class LanguageActivityV2 extends BaseMvpActivityV2 {

    private static final String TAG12 = LanguageActivityV2.class.getSimpleName();

    /**
     * The action list is used for both register and unregister, so the two calls always match.
     */
    private String[] receiverActions = new String[]{"com.talnolin.cloundlink.call.call_coming"};

    private BroadcastListener callComingListener = (action, data) -> {
        this.onReceiverEvent(action, data);
    };

    RadioGroup languageGroup;

    RadioButton chineseButton;

    RadioButton englishButton;

    Toolbar toolbar;

    /**
     * Only a saved Locale.ENGLISH checks English; any other saved locale checks Chinese.
     */
    private void syncLanguageSelection() {
        Locale currentLocale = LocaleManager.getSavedLocale();
        if (Locale.ENGLISH.equals(currentLocale)) {
            this.languageGroup.check(R.id.rb_en);
            AppLogger.logTagged(TAG12, "SP language read: en");
        } else {
            this.languageGroup.check(R.id.rb_zh);
            AppLogger.logTagged(TAG12, "SP language read: zh");
        }

    }

    private void onChineseClicked(View v) {
        this.changeLanguage(true);
    }

    private void onEnglishClicked(View v) {
        this.changeLanguage(false);
    }

    /**
     * Leaves the conference and ends the call before switching, so neither is still running when
     * the app restarts into the main activity.
     */
    private void confirmLanguageChange(boolean isChinese, Locale locale, View v) {
        if (MeetingState.getInstance().getConference() != null) {
            MeetingState.getInstance().getConference().leaveConference();
        }

        if (MeetingState.getInstance().getCall() != null) {
            MeetingState.getInstance().getCall().endCall();
        }

        this.languageGroup.check(isChinese ? R.id.rb_zh : R.id.rb_en);
        this.applyLocale(locale);
    }

    /**
     * The clicked button is already checked at this point, so the other one is re-checked. For
     * example, cancelling after clicking Chinese checks English again.
     */
    private void revertSelection(boolean isChinese, View v) {
        this.languageGroup.check(isChinese ? R.id.rb_en : R.id.rb_zh);
    }

    /**
     * Chinese maps to Locale.CHINA (zh_CN) and English to Locale.ENGLISH (en, no country).
     * Locale.equals compares language, country and variant, so a saved locale matches only when
     * all three match.
     */
    private void changeLanguage(boolean isChinese) {
        Locale newLocale = isChinese ? Locale.CHINA : Locale.ENGLISH;

        Locale currentLocale = LocaleManager.getSavedLocale();
        if (currentLocale.equals(newLocale)) {
            return;
        }

        boolean hasCall = MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording();
        String tip = this.getString(R.string.cloudLink_meeting_isMeeting_notchangelanguage);
        if (hasCall) {
            DialogUtils.showConfirmDialog(this, tip, v -> confirmLanguageChange(isChinese, newLocale, v), v -> revertSelection(isChinese, v));
        } else {
            this.languageGroup.check(isChinese ? R.id.rb_zh : R.id.rb_en);
            this.applyLocale(newLocale);
        }

    }

    /**
     * The listener may be called off the UI thread, so finishing is posted to it.
     */
    private void onReceiverEvent(String action, Object param) {
        if (TextUtils.equals(action, "com.talnolin.cloundlink.call.call_coming")) {
            runOnUiThread(() -> closeActivity());
        }

    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * Saves the locale, then restarts at the main activity so the new language is loaded.
     */
    private void applyLocale(Locale locale) {
        LocaleManager.setLocale(this, locale);
        DeviceUtils.goToMainActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    /**
     * No presenter is created; the screen works only through its own methods.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initComponent() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        this.languageGroup = findViewById(R.id.rg_language_change);
        this.chineseButton = findViewById(R.id.rb_zh);
        this.englishButton = findViewById(R.id.rb_en);
        this.toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, true, this.getString(R.string.cloudLink_mine_language));
        BroadcastManager.getInstance().register(this.callComingListener, this.receiverActions);
        this.syncLanguageSelection();
        chineseButton.setOnClickListener(v -> {
            this.onChineseClicked(v);
        });
        englishButton.setOnClickListener(v -> {
            this.onEnglishClicked(v);
        });
    }

    /**
     * Unregisters before super.onDestroy so the listener cannot reach this activity after it is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        BroadcastManager.getInstance().unregister(this.callComingListener, this.receiverActions);
        super.onDestroy();
    }
}
