/*
 * Shows two call-notification toggles for the logged-in account, vibration and receiving ring, and
 * saves each change through EncryptedSPTool. initView finds the views and builds each key from the
 * stored login account plus a fixed suffix. It then loads the saved value, which counts as on when
 * nothing is stored. initData attaches both switches to the change handlers, which write to those
 * same keys. initData must run after initView, because it uses the switches that initView finds.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.allen.library.SuperTextView;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

public class CallNotifyActivityV2 extends BaseMvpActivityV2 {

    private static final String TAG = CallNotifyActivityV2.class.getSimpleName();

    Toolbar toolbar;

    SuperTextView vibrationSwitch;

    SuperTextView receivingRingSwitch;

    /**
     * Both keys are set in initView, and the handlers read these fields only when a change
     * happens, so a write goes to the key that was last built.
     */
    private String vibrationKey = "";
    private String receivingRingKey = "";

    /**
     * Saves the new state under vibrationKey, so the next initView shows the switch in this
     * position.
     */
    private void onVibrationChanged(CompoundButton button, boolean isChecked) {
        AppLogger.logTagged(TAG, "Setting callNotify change: vibration = " + isChecked);
        EncryptedSPTool.putBoolean(vibrationKey, isChecked);
    }

    private void onReceivingRingChanged(CompoundButton button, boolean isChecked) {
        AppLogger.logTagged(TAG, "Setting callNotify change: receivingRing = " + isChecked);
        EncryptedSPTool.putBoolean(receivingRingKey, isChecked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_notify;
    }

    @Override
    protected void initData() {
        vibrationSwitch.e0((button, isChecked) -> onVibrationChanged(button, isChecked));
        receivingRingSwitch.e0((button, isChecked) -> onReceivingRingChanged(button, isChecked));
    }

    @Override
    protected void initView() {
        vibrationSwitch = findViewById(R.id.ps_vibration);
        receivingRingSwitch = findViewById(R.id.ps_receiving_ring);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, true, getString(R.string.cloudLink_mine_callNotification));
        // Appends "is_vibration" to the stored account value, which gives each login its own
        // vibration setting.
        vibrationKey = EncryptedSPTool.getStringValue(Constant.loginAccount) + "is_vibration";
        // A missing value is read as true, so a fresh account starts with vibration on.
        boolean isVibration = EncryptedSPTool.getBooleanOrDefault(vibrationKey, true);
        vibrationSwitch.f0(isVibration);

        // Built the same way as vibrationKey, with the "is_receiving_ring" suffix.
        receivingRingKey = EncryptedSPTool.getStringValue(Constant.loginAccount) + "is_receiving_ring";
        boolean isRingBanner = EncryptedSPTool.getBooleanOrDefault(receivingRingKey, true);
        receivingRingSwitch.f0(isRingBanner);
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
