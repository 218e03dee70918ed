/*
 * Shows a dialog-style screen whose message and button text can be replaced by the
 * showNoNetDialogInfo intent extra. Tapping the confirm button and receiving the local
 * noduration_dialog_close broadcast both clear the isNoSteamDuration flag and finish the screen.
 * While that flag is set, MyMeetingActivityV2 skips its reload after a call ends. The screen runs
 * without a presenter.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

public class NoDurationActivityV2 extends BaseMvpActivityV2 implements View.OnClickListener {

    TextView messageView;
    TextView confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_noduration_dialog;
    }

    @Override
    protected void initView() {
        messageView = (TextView) findViewById(R.id.message);
        confirmButton = (TextView) findViewById(R.id.yes);
        confirmButton.setOnClickListener(this);
        String noNetDialogInfo = this.getIntent().getStringExtra("showNoNetDialogInfo");
        // The texts change only when the extra is non-empty; otherwise the layout's own texts
        // stay.
        if (!TextUtils.isEmpty(noNetDialogInfo)) {
            messageView.setText(noNetDialogInfo);
            confirmButton.setText(getString(R.string.cloudLink_meeting_iKnow));
        }

        IntentFilter intentFilter = new IntentFilter("noduration_dialog_close");
        // The receiver is registered here and unregistered in onDestroy, so a close broadcast can
        // finish the screen while it is open.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void initComponent() { }

    @Override
    protected void initData() { }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yes) {
            // The flag is cleared before finish, just as in the close broadcast, so either way of
            // leaving the screen leaves it false.
            EncryptedSPTool.putBoolean(Constant.isNoSteamDuration, false);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "noduration_dialog_close":
                    EncryptedSPTool.putBoolean(Constant.isNoSteamDuration, false);
                    finish();
                    break;
            }
        }
    };
}
