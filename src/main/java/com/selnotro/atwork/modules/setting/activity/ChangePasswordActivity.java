/*
 * Lets the user set a new password and sends it to the server with AuthApi. The mode and the
 * notInitPassword flag are read once in onCreate into initChange and askOriginal. The Done button
 * runs changePassword, which checks the inputs in a fixed order and shows a toast for the first
 * failure only. The server call starts only once every check passes, and its callback decides
 * whether the screen closes.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.feature.login.api.AuthApi;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.domain.PasswordStrength;
import com.selnotro.atwork.login.helper.LoginHelper;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.velbevan.workplus.ui.component.ToastUtil;

/**
 * The change-password screen. INIT_CHANGE is the change asked for right after sign-in, for an
 * initial or expired password; NORMAL_CHANGE is the one opened from the settings. In INIT_CHANGE
 * the password just signed in with is the current one, and it is not asked again unless the
 * caller says the password is not an initial one; after the change the sign-in goes on.
 */
public class ChangePasswordActivity extends BaseActivity {

    public enum Mode {
        INIT_CHANGE,
        NORMAL_CHANGE
    }

    /**
     * This is the factory for INIT_CHANGE; the account string given here is sent as the current
     * password whenever the original-password field is hidden.
     */
    public static Intent createIntent(Context context, Mode mode, String account, boolean notInitPassword) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("DATA_MODE", mode);
        intent.putExtra("DATA_ACCOUNT", account);
        intent.putExtra("DATA_NOT_INIT_PASSWORD", notInitPassword);
        return intent;
    }

    /**
     * Sets only the mode, so the screen always asks for the original password and never reads
     * DATA_ACCOUNT.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("DATA_MODE", Mode.NORMAL_CHANGE);
        return intent;
    }

    private boolean initChange;
    private boolean askOriginal;
    private EditText originalInput;
    private EditText newInput;
    private EditText againInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Enum constants deserialize to the same instance, so == works here; a missing mode gives
        // null and counts as NORMAL_CHANGE.
        initChange = Mode.INIT_CHANGE == getIntent().getSerializableExtra("DATA_MODE");
        // True for NORMAL_CHANGE. In INIT_CHANGE it is true only when notInitPassword was passed
        // as true.
        askOriginal = !initChange || getIntent().getBooleanExtra("DATA_NOT_INIT_PASSWORD", false);
        originalInput = findViewById(R.id.et_original_password);
        newInput = findViewById(R.id.et_new_password);
        againInput = findViewById(R.id.et_new_password_again);
        findViewById(R.id.ll_original_password).setVisibility(askOriginal ? View.VISIBLE : View.GONE);
        // WEAK and STRONG each get their own rule text; any other value, null included, falls to
        // the middle-level tip.
        PasswordStrength strength = DomainSettingsManager.getInstance().getPasswordStrength();
        ((TextView) findViewById(R.id.tv_password_rule)).setText(PasswordStrength.WEAK == strength ? R.string.pwd_weak_level_tip
                : PasswordStrength.STRONG == strength ? R.string.pwd_strong_level_tip : R.string.pwd_middle_level_tip);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.change_password);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        TextView done = findViewById(R.id.title_bar_common_right_text);
        done.setText(R.string.done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(v -> changePassword());
    }

    /** The checks of a new password (the domain's rules, typed twice, not the current one), then the server's. */
    private void changePassword() {
        // With the original field hidden, the DATA_ACCOUNT extra stands in as the current
        // password, so an INIT_CHANGE intent without it fails the empty check below.
        String original = askOriginal ? originalInput.getText().toString() : getIntent().getStringExtra("DATA_ACCOUNT");
        String password = newInput.getText().toString();
        // The order matters. For example, an empty original with a new password typed twice shows
        // only the "please input password" toast.
        if (TextUtils.isEmpty(original)) {
            ToastUtil.showToast(R.string.please_input_password);
        } else if (!matchesPasswordRules(password)) {
            ToastUtil.showToast(R.string.input_pwd_rule);
        } else if (!password.equals(againInput.getText().toString())) {
            ToastUtil.showToast(R.string.new_pwd_input_different);
        } else if (password.equals(original)) {
            ToastUtil.showToast(R.string.new_pwd_and_old_pwd_are_not_the_same);
        } else {
            // Reached only when the new password matches a domain rule, equals the repeated input,
            // and differs from the current one.
            new AuthApi(this).changePassword(original, password, new ApiCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtil.showToast(R.string.password_changed);
                    // NORMAL_CHANGE always closes. INIT_CHANGE closes only when
                    // LoginHelper.checkLoginAuth returns true; otherwise the screen stays open
                    // after the toast.
                    if (!initChange || LoginHelper.checkLoginAuth(ChangePasswordActivity.this, true)) {
                        finish();
                    }
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    // The screen stays open with the inputs kept, so the user can correct them and
                    // tap Done again.
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Accepts the password if any one domain regex matches all of it, since String.matches needs a
     * full match; an empty regex list rejects every password.
     */
    private static boolean matchesPasswordRules(String password) {
        for (String regex : DomainSettingsManager.getInstance().getPasswordRegexList()) {
            if (password.matches(regex)) {
                return true;
            }
        }
        return false;
    }
}
