package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The change-password screen. INIT_CHANGE is the change asked for right after sign-in, for an
 * initial or expired password; NORMAL_CHANGE is the one opened from the settings.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    public enum Mode {
        INIT_CHANGE,
        NORMAL_CHANGE
    }

    public static Intent createIntent(Context context, Mode mode, String account, boolean notInitPassword) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("DATA_MODE", mode);
        intent.putExtra("DATA_ACCOUNT", account);
        intent.putExtra("DATA_NOT_INIT_PASSWORD", notInitPassword);
        return intent;
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("DATA_MODE", Mode.NORMAL_CHANGE);
        return intent;
    }
}
