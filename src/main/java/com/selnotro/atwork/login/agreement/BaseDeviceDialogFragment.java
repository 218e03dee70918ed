/*
 * Counts taps on the view a subclass returns from getTapView and shows the device dialog after a
 * quick burst of taps. It can also open the message-sync settings screen. bindTapListener must be
 * called before taps are counted, and getTapView must return a view by then.
 */
package com.selnotro.atwork.login.agreement;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.velbevan.workplus.component.DeviceDialog;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.modules.chat.activity.SyncMessagesSettingActivity.SyncMessagesIntents;
import com.selnotro.atwork.support.BaseFragment;

public abstract class BaseDeviceDialogFragment extends BaseFragment {
    abstract ImageView getTapView();

    /**
     * Static, so the count is shared by every instance of every subclass. tapHandler is non-null
     * only while a reset timer is pending.
     */
    private static int tapCount = 0;
    private Handler tapHandler = null;

    private void resetTapCount() {
        tapCount = 0;
        tapHandler = null;
    }

    // Opens the device dialog after several quick taps
    private void onTapped(View view) {
        // The first tap of a burst starts a 2000 ms timer that clears both the count and the
        // handler, so the next tap after that starts a new timer.
        if (null == tapHandler) {
            tapHandler = new Handler();
            tapHandler.postDelayed(this::resetTapCount, 2000);
        }
        if (ClickUtils.isFastClick(2000)) {
            // Example: a first tap that is not fast sets the count to 1. A fast second tap sets it
            // to 2. A fast third tap finds 2 > 1, shows the dialog and resets the count.
            if (tapCount > 1) {
                showDeviceDialog();
                tapCount = 0;
                return;
            }
            tapCount ++;
        } else {
            // A slow tap starts counting only when the count is zero; otherwise it clears the
            // count.
            if (tapCount == 0) {
                tapCount ++;
            } else {
                tapCount = 0;
            }
        }
    }

    protected void openSyncMessagesSetting() {
        Activity activity = mActivity;
        if (activity != null) {
            startActivity(SyncMessagesIntents.getIntent(activity));
        }
    }

    void bindTapListener() {
        getTapView().setOnClickListener(this::onTapped);
    }
    void showDeviceDialog() {
        new DeviceDialog().show(getFragmentManager(), "DEVICE_DIALOG");
    }

}
