package com.velbevan.workplus.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.oct.R;

/**
 * The device dialog that a few quick taps open (BaseDeviceDialogFragment): this device's id, model,
 * system version and the app's version, as support asks for them.
 */
public class DeviceDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        return new AlertDialog.Builder(context)
                .setTitle(R.string.device_info)
                .setMessage(getString(R.string.device_info_content, AppInfoUtil.getDeviceId(context),
                        Build.MODEL, Build.VERSION.RELEASE, AppInfoUtil.getVersionName(context)))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
