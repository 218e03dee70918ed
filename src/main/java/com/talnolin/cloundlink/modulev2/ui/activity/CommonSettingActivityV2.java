/*
 * A common-settings screen with a howl auto-mute switch and an entry that opens
 * DefinitionSettingActivityV2. The switch starts from the "howl_auto_mute" preference, which
 * counts as on by default. Each toggle saves the new value and passes it to
 * TsdkManager.setConfigParam. onResume greys out and disables the definition entry while a
 * broadcast is running, and it checks again on every return.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.ActivityLauncher;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

public class CommonSettingActivityV2 extends BaseMvpActivityV2 {

    private static final String TAG = CommonSettingActivityV2.class.getSimpleName();

    TextView bandwidthSetting;

    Toolbar toolbar;

    SuperTextView howlAutoMuteSwitch;

    private void openDefinitionSetting(View view) {
        ActivityLauncher.startActivity(this, DefinitionSettingActivityV2.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        bandwidthSetting = findViewById(R.id.ps_bandwidth_setting);
        toolbar = findViewById(R.id.toolbar);
        howlAutoMuteSwitch = findViewById(R.id.howlautomute);
        initToolbar(toolbar, true, getString(R.string.cloudLink_mine_commonSetting));
        // This key has no account prefix, unlike the call-notification keys, so one value serves
        // every login on the device.
        boolean isPressed = EncryptedSPTool.getBooleanOrDefault("howl_auto_mute", true);
        howlAutoMuteSwitch.f0(isPressed);
        howlAutoMuteSwitch.getSwitch()
                .setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Without an SDK instance, the change is dropped: nothing is saved and
                    // setConfigParam is not called. The switch still stays in its new position.
                    if (TsdkManager.getInstance() == null) {
                        return;
                    }
                    EncryptedSPTool.putBoolean("howl_auto_mute", isChecked);
                    TsdkManager.getInstance().setConfigParam(isChecked);
                    String currentStatus = isChecked ? "on" : "off";
                    AppLogger.logTagged(TAG, "Noise reduction processing is " + currentStatus);
                });
        bandwidthSetting.setOnClickListener(view -> openDefinitionSetting(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume rather than initView, so the entry follows the current MeetingState
        // when the user comes back from another screen.
        if (MeetingState.getInstance().isBroadcasting()) {
            bandwidthSetting.setTextColor(ContextCompat.getColor(this, R.color.basicSetupText));
            bandwidthSetting.setEnabled(false);
        } else {
            bandwidthSetting.setTextColor(ContextCompat.getColor(this, R.color.appTextNormal));
            bandwidthSetting.setEnabled(true);
        }
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
