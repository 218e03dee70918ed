/*
 * Lists the settings rows from R.array.setting_item_names and routes each tap by the row's text.
 * The account row opens the account and security screen, and the log row starts an upload and
 * stays on this screen. The other known rows open their fragment through SettingScreenActivity.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.apisetting.ApiSettingFragment;
import com.selnotro.atwork.apisetting.DevSettingFragment;
import com.selnotro.atwork.modules.log.service.LogUploadService;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.setting.fragment.DarkModeSettingFragment;
import com.selnotro.atwork.setting.fragment.EmailSettingFragment;
import com.selnotro.atwork.setting.fragment.FontSizeSettingFragment;
import com.selnotro.atwork.setting.fragment.LanguageSettingFragment;
import com.selnotro.atwork.setting.fragment.MessagePushSettingFragment;
import com.selnotro.atwork.settings.adapter.SettingsItemAdapter;
import com.selnotro.atwork.support.BaseActivity;

/**
 * The settings, opened from the "me" list: one row a settings screen (R.array.setting_item_names),
 * and a row that uploads the last 30 days' logs.
 */
public class SettingsActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.setting);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        // The same array feeds the adapter and the click lookup, so a position always maps to the
        // text shown in that row.
        String[] names = getResources().getStringArray(R.array.setting_item_names);
        ListView listView = findViewById(R.id.lv_settings);
        listView.setAdapter(new SettingsItemAdapter(this, names, null));
        // Routes by the displayed name, not the position, so the rows can be reordered in the
        // array without changing this code.
        listView.setOnItemClickListener((parent, view, position, id) -> open(names[position]));
    }

    private void open(String name) {
        // Each name is compared with a localized string at tap time; an array entry must equal one
        // of these strings exactly, or its tap does nothing.
        if (getString(R.string.account_and_secure_setting).equals(name)) {
            startActivity(W6sAccountAndSecureSettingActivity.newIntent(this));
            return;
        }
        // Starts the upload and returns, so this screen stays open.
        if (getString(R.string.upload_logs).equals(name)) {
            LogUploadService.INSTANCE.uploadRecentLogs(this);
            return;
        }
        // Stays null for a name that matches no branch, and the tap is then ignored.
        Class<? extends Fragment> screen = null;
        if (getString(R.string.language_setting).equals(name)) {
            screen = LanguageSettingFragment.class;
        } else if (getString(R.string.set_text_size).equals(name)) {
            screen = FontSizeSettingFragment.class;
        } else if (getString(R.string.dark_mode).equals(name)) {
            screen = DarkModeSettingFragment.class;
        } else if (getString(R.string.new_message_notification).equals(name)) {
            screen = MessagePushSettingFragment.class;
        } else if (getString(R.string.email_setting).equals(name)) {
            screen = EmailSettingFragment.class;
        } else if (getString(R.string.developer_mode).equals(name)) {
            screen = DevSettingFragment.class;
        } else if (getString(R.string.api_setting).equals(name)) {
            screen = ApiSettingFragment.class;
        }
        if (null != screen) {
            // Every fragment row goes through SettingScreenActivity, which rebuilds the fragment
            // from its class name.
            startActivity(SettingScreenActivity.newIntent(this, screen));
        }
    }
}
