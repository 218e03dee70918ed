/*
 * Lets the user pick high or standard video definition for the logged-in account. initView labels
 * both radio buttons, attaches the group listener, and then checks the button that matches the
 * stored value. The listener passes each selection to AppActionHelper.setDefinition with a
 * per-account key. onResume closes the screen whenever a broadcast or recording is active, and
 * CommonSettingActivityV2 also disables its entry to this screen during broadcasts.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.TextFormatPresenter;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

public class DefinitionSettingActivityV2 extends BaseMvpActivityV2<TextFormatPresenter> implements SettingsView {

    private static final String TAG = DefinitionSettingActivityV2.class.getSimpleName();

    Toolbar toolbar;

    RadioButton hdButton;

    RadioButton sdButton;

    RadioGroup radioGroup;

    /**
     * Both labels are built by AppActionHelper.buildDefinitionText from a normal string and a grey
     * string.
     */
    private void updateHdText() {
        String textNormal = getString(R.string.cloudLink_mine_highDefinition);
        String text = getString(R.string.cloudLink_mine_highDefinition_grey);
        setDefinitionText(hdButton, textNormal, text);
    }

    private void updateSdText() {
        String textNormal = getString(R.string.cloudLink_mine_standardDefinition);
        String text = getString(R.string.cloudLink_mine_standardDefinition_grey);
        setDefinitionText(sdButton, textNormal, text);
    }

    /**
     * Returns without saving when TsdkManager has no instance. Only the hd id selects HD; any
     * other id selects standard, including the -1 that a cleared group reports.
     */
    private void onDefinitionChanged(String definitionKey, RadioGroup group, int checkedId) {
        if (TsdkManager.getInstance() == null) {
            return;
        }
        if (checkedId == R.id.hd) {
            AppActionHelper.setDefinition(true, definitionKey);
            AppLogger.logTagged(TAG, "Setting definition HD");
        } else {
            AppActionHelper.setDefinition(false, definitionKey);
            AppLogger.logTagged(TAG, "Setting definition Pu qing");
        }
    }

    private void setDefinitionText(RadioButton button, String textNormal, String text) {
        button.setText(AppActionHelper.buildDefinitionText(textNormal, text));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wlan_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        hdButton = findViewById(R.id.hd);
        sdButton = findViewById(R.id.sd);
        radioGroup = findViewById(R.id.rg);
        initToolbar(toolbar, true, getString(R.string.cloudLink_mine_definitionSetting));
        updateSdText();
        updateHdText();
        // Built from Constant.loginAccount directly, joined to the setting name with an
        // underscore. The same key is read below and captured for every change.
        String definitionKey = Constant.loginAccount + "_" + Constant.definitionSetting;
        // The listener is attached before the saved choice is restored, so the setChecked calls
        // below also fire onDefinitionChanged and apply the stored value again.
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                onDefinitionChanged(definitionKey, group, checkedId));

        String definition = EncryptedSPTool.getStringValue(definitionKey);
        // "1" means HD and "2" means standard. Any other value, or none, leaves both buttons
        // unchecked; TextUtils.equals accepts a null read.
        if (TextUtils.equals(definition, "1")) {
            hdButton.setChecked(true);
        } else if (TextUtils.equals(definition, "2")) {
            sdButton.setChecked(true);
        }
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected TextFormatPresenter createPresenter() {
        return new TextFormatPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back here while a broadcast or recording is active
        // closes the page at once.
        if (MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording()) {
            finish();
        }
    }
}
