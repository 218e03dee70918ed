package com.selnotro.atwork.modules.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.login.callback.LoginFlowChecker;
import com.selnotro.atwork.login.helper.LoginHelper;
import com.selnotro.atwork.modules.login.model.LoginControlState;
import com.selnotro.atwork.modules.login.model.LoginControlViewBundle;
import com.selnotro.atwork.oct.R;
import android.content.Context;
import android.content.Intent;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.progress.LoadingDialog;

/**
 * The login screen: account, password and, once the server asks for it, a captcha. The login
 * button hands the form to LoginHelper.performLogin; two links open registering and signing in
 * with a text message code. It starts with an empty form; the screens for
 * a returning user preset the account.
 */
public class LoginActivity extends BasicLoginActivity implements LoginFlowChecker {

    protected EditText accountInput;
    protected EditText passwordInput;
    protected EditText secureCodeInput;
    private final LoginControlViewBundle viewBundle = new LoginControlViewBundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setFinishChainTag("TAG_FINISH_LOGIN");

        accountInput = findViewById(R.id.et_login_input);
        passwordInput = findViewById(R.id.et_login_pwd);
        secureCodeInput = findViewById(R.id.etSecureCode);
        ImageView captchaView = findViewById(R.id.ivLoginSecureCode);
        TextView loginButton = findViewById(R.id.tvBtnLogin);

        viewBundle.loadingDialog = new LoadingDialog(this);
        viewBundle.passwordInput = passwordInput;
        viewBundle.captchaView = captchaView;
        viewBundle.secureLayout = findViewById(R.id.rlSecureCode);
        viewBundle.bottomView = loginButton;
        viewBundle.logoView = findViewById(R.id.iv_content);

        findViewById(R.id.ivLoginSecureCodeRefresh).setOnClickListener(v -> LoginHelper.loadCaptcha(captchaView));
        loginButton.setOnClickListener(this::onLoginClick);
        // Registering and signing in with a text message code both start at the phone number (RegisterFragment's tag types).
        findViewById(R.id.tv_login_register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class).putExtra("tag_type", "TAG_TYPE_REGISTER")));
        findViewById(R.id.tv_login_sms_code).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class).putExtra("tag_type", "TAG_TYPE_LOGIN")));

        String account = getPresetAccount();
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            passwordInput.requestFocus();
        }
    }

    /** The account the form starts with; none by default. */
    protected String getPresetAccount() {
        return null;
    }

    private void onLoginClick(View v) {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.showToastMessage(getString(R.string.please_input_id_and_pw));
            return;
        }
        LoginControlState state = new LoginControlState();
        state.setAccount(account);
        state.setPassword(password);
        state.setToken(secureCodeInput.getText().toString());
        state.loginControlViewBundle = viewBundle;
        viewBundle.loadingDialog.show();
        LoginHelper.performLogin(this, state);
    }

    @Override
    public boolean isInLoginFlow() {
        return true;
    }

    /** With switchTenant true the screen was opened to sign in to another tenant. */
    public static Intent createIntent(Context context, boolean switchTenant) {
        return new Intent(context, LoginActivity.class).putExtra("INTENT_SWITCH_TENANT", switchTenant);
    }

    public static Intent getLoginIntent(Context context) {
        return createIntent(context, false);
    }
}
