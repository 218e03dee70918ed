package com.velbevan.workplus.android.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.w6s.base.BasicApplication;

/**
 * The layer between BasicApplication and the app's own Application (W6sApplication), which fills
 * in exitApp. It shows the toasts that ToastUtil broadcasts from any thread.
 */
public abstract class W6sApplicationSubstitute extends BasicApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ToastUtil.showToastMessage(intent.getStringExtra(ErrorCodes.EXTRA_TOAST_TEXT));
            }
        }, new IntentFilter(ErrorCodes.ACTION_SHOW_TOAST));
    }
}
