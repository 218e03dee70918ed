/*
 * Shows four fixed rows in the shared settings layout and routes each tap by its position. Three
 * rows open another screen through an intent or a launcher. The logout row goes through
 * SettingRoute with a logout URI instead.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.menuactions.SettingRoute;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationGroupSettingActivity;
import com.selnotro.atwork.modules.device.activity.LoginDeviceManagerActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.route.model.RouteParams;
import com.selnotro.atwork.settings.adapter.SettingsItemAdapter;
import com.selnotro.atwork.support.BaseActivity;

/** The account and security settings: changing the password, biometric authentication, the signed-in devices and logging out. */
public class W6sAccountAndSecureSettingActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, W6sAccountAndSecureSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.account_and_secure_setting);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        // The order of this array must match the position checks in the click listener below,
        // since the rows are routed by index, not by text.
        String[] names = {getString(R.string.change_password), getString(R.string.biometric_authentication), getString(R.string.login_device_manager), getString(R.string.logout)};
        ListView listView = findViewById(R.id.lv_settings);
        listView.setAdapter(new SettingsItemAdapter(this, names, null));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions 0 to 2 open their own screens, and any later position, here only 3, runs
            // the logout route.
            if (0 == position) {
                startActivity(ChangePasswordActivity.newIntent(this));
            } else if (1 == position) {
                // Biometric settings start through that class's launcher object rather than an
                // intent built here.
                BiometricAuthenticationGroupSettingActivity.launcher.launch(this);
            } else if (2 == position) {
                startActivity(LoginDeviceManagerActivity.Companion.newIntent(this));
            } else {
                // Logout goes through SettingRoute with a URI whose action query is logout, not
                // through a direct call.
                new SettingRoute(RouteParams.newBuilder().uri(Uri.parse("workplus://setting/account?action=logout")).build()).open(this);
            }
        });
    }
}
