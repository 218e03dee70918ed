package com.selnotro.atwork.modules.device.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;

/**
 * Authorizes this device for an account that signed in from it for the first time, with a code
 * sent to the account's phone. The sign-in that asked for it travels as "DATA_DEVICE_NEED_AUTH".
 */
public class LoginDeviceAuthActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, LoginDeviceNeedAuthResult result) {
        Intent intent = new Intent(context, LoginDeviceAuthActivity.class);
        intent.putExtra("DATA_DEVICE_NEED_AUTH", result);
        return intent;
    }
}
