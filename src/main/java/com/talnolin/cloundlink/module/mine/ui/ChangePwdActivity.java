/*
 * Lets the user change the account password by collecting the old, new and confirmation passwords,
 * checking them locally, and then handing them to the terminal SDK's login manager. The result
 * comes back through the app's BroadcastManager, which this activity registers with in initView
 * and unregisters from in onDestroy. onBroadcastReceived turns the result code into a toast or a
 * one-button TipDialog. Text watchers show each field's clear icon only while the field has text.
 * Eye icons switch each field between masked and plain text, and three boolean flags track which
 * state each field is in.
 */
package com.talnolin.cloundlink.module.mine.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.ecterminalsdk.base.TsdkLoginChangePasswordParam;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.utils.NetworkUtils;
import com.talnolin.cloundlink.modulev2.widget.NullMenuEditText;
import com.talnolin.cloundlink.modulev2.widget.TipDialog;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.common.utils.ToastUtils;

/**
 * 密码修改页面
 */
public class ChangePwdActivity extends BaseMvpActivityV2 implements BroadcastListener, View.OnClickListener {

    Toolbar toolbar;
    AppBarLayout appBar;

    NullMenuEditText oldPwdEdit;
    NullMenuEditText newPwdEdit;
    NullMenuEditText confirmPwdEdit;
    TextView tipsText;
    Button saveButton;
    ImageView newPwdImage;
    ImageView confirmPwdImage;

    ImageView clearImage;
    ImageView oldPwdToggle;
    ImageView newPwdToggle;
    ImageView confirmPwdToggle;

    /**
     * Both actions this screen listens for; the same array is passed to register and unregister so
     * the two calls cover the same actions.
     */
    private String[] receiverActions = new String[]{
            "com.talnolin.cloundlink.login.changepwd",
            "com.talnolin.cloundlink.changepwdclose"
    };

    /**
     * Each flag holds whether its field currently shows plain text; all start false, so the first
     * tap on an eye icon reveals the text.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;
    private boolean confirmPwdVisible = false;

    @Override
    protected void initComponent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void onBroadcastReceived(String action, Object arg) {
        switch (action) {
            case "com.talnolin.cloundlink.login.changepwd":
                // The argument for this action is a string of the form code-errorTime, so it must
                // contain a dash; for example "0-5" splits into result code 0 and error time "5".
                String sdkMsg = (String)arg;
                int loginResultCode = Integer.valueOf(sdkMsg.split("-")[0]);
                String pwdErrorTime = sdkMsg.split("-")[1];
                // Only code 0 is treated as success; each listed nonzero code maps to its own
                // message resource, and anything else falls to the default branch.
                switch (loginResultCode) {
                    case 0:
                        ToastUtils.showToast(getResources().getString(R.string.cloudLink_login_changePwdSuccess));
                        AppLogger.logDebug("Setting change passWord success");
                        // On success it stores the change_pwd flag as true and removes the
                        // encrypted preference whose key is the value stored under
                        // Constant.loginAccount.
                        EncryptedSPTool.putBoolean("change_pwd", true);
                        EncryptedSPTool.remove(EncryptedSPTool.getStringValue(Constant.loginAccount));
                        break;
                    case 33554457:
                        // This code and the one at 116 use the account dialog, which inserts the
                        // error time taken from the message into the text.
                        showAccountErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_19), pwdErrorTime);
                        break;
                    case 33554456:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_18));
                        break;
                    case 33554458:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_1A));
                        break;
                    case 33554459:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_1B));
                        break;
                    case 33554460:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_1C));
                        break;
                    case 33554461:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_1D));
                        break;
                    case 33554462:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_1E));
                        break;
                    case 33554463:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_1F));
                        break;
                    case 33554464:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_20));
                        break;
                    case 33554466:
                        showAccountErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_22), pwdErrorTime);
                        break;
                    case 33554467:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_23));
                        break;
                    case 33554485:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_35));
                        break;
                    case 33554497:
                        showErrorDialog(getResources().getString(R.string.cloudLink_login_pwd_41));
                        break;
                    default:
                        // 需要判断网络情况
                        String tip_msg;
                        // Unlisted codes get a generic failure text, or a network-specific one
                        // when NetworkUtils reports no connection.
                        if (NetworkUtils.isNetworkConnected()) {
                            tip_msg = getString(R.string.cloudLink_login_changePwdFail);
                        } else {
                            tip_msg = getString(R.string.cloudLink_login_network_anomaly_change_pwd_fail);
                        }
                        showErrorDialog(tip_msg);
                }
                break;
            case "com.talnolin.cloundlink.changepwdclose":
                // This action carries an Integer, not a string. The same two codes that use the
                // account dialog above also set App.accountLockout, and the screen finishes for
                // every code.
                int loginoutResultCode = (Integer)arg;
                if (loginoutResultCode == 33554457 || loginoutResultCode == 33554466){
                    App.accountLockout = true;
                }
                finish();
        }
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById((R.id.AppBarLayout01));
        oldPwdEdit = findViewById(R.id.ps_old_pwd);
        newPwdEdit = findViewById(R.id.ps_new_pwd);
        confirmPwdEdit = findViewById(R.id.ps_confirm_pwd);
        tipsText = findViewById(R.id.change_pwd_tips);
        saveButton = findViewById(R.id.save_server_button);
        newPwdImage = findViewById(R.id.img_new_pwd);
        confirmPwdImage = findViewById(R.id.img_confirm_pwd);
        clearImage = findViewById(R.id.iv_pass_clean);
        oldPwdToggle = findViewById(R.id.iv_password_show);
        newPwdToggle = findViewById(R.id.iv_password_show_new);
        confirmPwdToggle = findViewById(R.id.iv_password_show_confirm);
        // Only the save button and the three clear icons route to this class's onClick; the eye
        // icons get their own listeners in init.
        saveButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        newPwdImage.setOnClickListener(this);
        confirmPwdImage.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so results reach this screen only between
        // those two points.
        BroadcastManager.getInstance().register(this, receiverActions);
        initToolbar((Toolbar) findViewById(R.id.toolbar), true,  getString(R.string.cloudLink_mine_changePwd));
        // init attaches the text watchers and eye-icon listeners to the views, so it must run
        // after the findViewById calls above.
        init();
        // CommonUtils2.useChangePwdHint3 decides which of two password-rule hints is shown.
        if (CommonUtils2.useChangePwdHint3()) {
            tipsText.setText(getString(R.string.cloudLink_login_hint_change_pwd3));
        } else {
            tipsText.setText(getString(R.string.cloudLink_login_changePwdTips2));
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.save_server_button) {//修改密码
            // When CommonUtils2.isClickAllowed returns false, the submit is skipped and a
            // fast-click toast is shown instead.
            if (CommonUtils2.isClickAllowed()) {
                submitChangePassword();
            } else {
                ToastUtils.showToast(getString(R.string.cloudLink_fast_click));
            }
        } else if (id == R.id.iv_pass_clean) { // 删除旧密码
            // Clearing the text fires the field's watcher, which then hides this clear icon.
            oldPwdEdit.setText("");
        } else if (id == R.id.img_new_pwd) {
            newPwdEdit.setText("");
        } else if (id == R.id.img_confirm_pwd) {
            confirmPwdEdit.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance().unregister(this,  receiverActions);
    }

    /**
     * HideReturnsTransformationMethod shows the characters as typed, while
     * PasswordTransformationMethod masks them, and the icon is swapped to match; the other two
     * setters do the same for their own fields.
     */
    private void setOldPwdVisible(boolean isVisible) {
        if (isVisible) {
            oldPwdToggle.setImageResource(R.drawable.ic_eye);
            oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            oldPwdToggle.setImageResource(R.drawable.ic_password_not_view);
            oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setNewPwdVisible(boolean isVisible) {
        if (isVisible) {
            newPwdToggle.setImageResource(R.drawable.ic_eye);
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            newPwdToggle.setImageResource(R.drawable.ic_password_not_view);
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setConfirmPwdVisible(boolean isVisible) {
        if (isVisible) {
            confirmPwdToggle.setImageResource(R.drawable.ic_eye);
            confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            confirmPwdToggle.setImageResource(R.drawable.ic_password_not_view);
            confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * The dialog text is built by buildTipMessage as footer, tip1, content, tip2, and the single
     * button only dismisses the dialog.
     */
    private void showAccountErrorDialog(String footer, String content) {
        TipDialog dialog = new TipDialog(this);
        String footerText = footer;
        String contentText = buildTipMessage(footerText, content);
        dialog.setSingleButton(true);
        dialog.setPositiveButton(getString(R.string.cloudLink_sure), null, () -> dialog.dismiss());
        dialog.setMessage(contentText, null);
        dialog.show();
    }

    /**
     * Same one-button dialog, but the content is shown unchanged.
     */
    private void showErrorDialog(String content) {
        TipDialog dialog = new TipDialog(this);
        dialog.setSingleButton(true);
        dialog.setPositiveButton(getString(R.string.cloudLink_sure), null, () -> dialog.dismiss());
        dialog.setMessage(content, null);
        dialog.show();
    }


    

    private void init() {
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so this hides the icon only
                // when the field was already empty; onTextChanged below sees the new text and sets
                // the final state.
                if (s.toString().equals("")) {//如果删除尽，清除图片不显示
                    setClearIconVisible(clearImage, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//内容不为空，显示清除图片
                if (s.toString().equals("")) {
                    setClearIconVisible(clearImage, false);
                } else {
                    setClearIconVisible(clearImage, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().equals("")) {//如果删除尽，清除图片不显示
                    setClearIconVisible(newPwdImage, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//内容不为空，显示清除图片
                if (s.toString().equals("")) {
                    setClearIconVisible(newPwdImage, false);

                } else {
                    setClearIconVisible(newPwdImage, true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().equals("")) {//如果删除尽，清除图片不显示
                    setClearIconVisible(confirmPwdImage, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//内容不为空，显示清除图片
                if (s.toString().equals("")) {
                    setClearIconVisible(confirmPwdImage, false);

                } else {
                    setClearIconVisible(confirmPwdImage, true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        oldPwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setter receives the negated flag and the flag is flipped afterwards, so the
                // flag keeps matching what the field shows.
                setOldPwdVisible(!oldPwdVisible);
                oldPwdVisible = !oldPwdVisible;
            }
        });

        newPwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNewPwdVisible(!newPwdVisible);
                newPwdVisible = !newPwdVisible;
            }
        });

        confirmPwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConfirmPwdVisible(!confirmPwdVisible);
                confirmPwdVisible = !confirmPwdVisible;
            }
        });

    }
    private void setClearIconVisible(ImageView imageView, boolean isVisible) {
        // INVISIBLE keeps the icon's layout space, and turning clickability off stops a hidden
        // icon from clearing the field.
        int visibility = isVisible? View.VISIBLE :View.INVISIBLE ;
        imageView.setVisibility(visibility);
        imageView.setClickable(isVisible);
    }
    /**
     * Checks run in a fixed order, and the first failure shows a dialog and returns: old password
     * present, new and confirmation present, no comma or space, strength, length 8 to 32, then
     * equality. The SDK is called only after all of them pass.
     */
    public void submitChangePassword() {
        // Values are trimmed, so leading and trailing spaces are dropped before the space check
        // and are not sent to the SDK.
        String oldPwdStr = oldPwdEdit.getText().toString().trim();
        String newPwdStr = newPwdEdit.getText().toString().trim();
        String confirmPwdStr = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwdStr)) {
            showErrorDialog(getString(R.string.cloudLink_mine_old_pwd_not_null));
            return;
        }
        if (TextUtils.isEmpty(newPwdStr) || TextUtils.isEmpty(confirmPwdStr)) {
            showErrorDialog(getString(R.string.cloudLink_mine_new_pwd_not_null));
            return;
        }
        // 判断下新密码中是否包含","逗号和空格" "
        if (newPwdStr.contains(",") || newPwdStr.contains(" ") || confirmPwdStr.contains(",") || confirmPwdStr.contains(" ")){
            showErrorDialog(getString(R.string.cloudLink_login_inputPwdError));
            return;
        }

        // 判断密码是否符合复杂度
        if (!isPasswordStrong(newPwdStr) || !isPasswordStrong(confirmPwdStr)) {
            showErrorDialog(getString(R.string.cloudLink_login_inputPwdError));
            return;
        }
        // 密码长度需在8到32位之间
        if (confirmPwdStr.length() > 32 || confirmPwdStr.length() < 8) {
            showErrorDialog(getString(R.string.cloudLink_login_inputPwdError));
            return;
        }
        if (!newPwdStr.equals(confirmPwdStr)) {
            showErrorDialog(getResources().getString(R.string.cloudLink_login_pwdEqual));
            return;
        }
        TsdkLoginChangePasswordParam tsdkLoginChangePasswordParam = new
                TsdkLoginChangePasswordParam();
        tsdkLoginChangePasswordParam.setOldPassword(oldPwdStr);
        // The confirmation is sent as the new password; by this point it equals the new field.
        tsdkLoginChangePasswordParam.setNewPassword(confirmPwdStr);
        // Without an SDK instance the change fails at once with the generic message.
        if (TsdkManager.getInstance() != null) {
            // A nonzero return shows the failure dialog at once. On zero nothing is shown here,
            // and the success message is shown only from the changepwd broadcast in
            // onBroadcastReceived.
            int result = TsdkManager.getInstance().getLoginManager().changePassword(tsdkLoginChangePasswordParam);
            AppLogger.logResult("changePassword", "\u4fee\u6539\u5bc6\u7801", result);
            if (result != 0) {
                showErrorDialog(getResources().getString(R.string.cloudLink_login_changePwdFail));
            }
        } else {
            showErrorDialog(getResources().getString(R.string.cloudLink_login_changePwdFail));
        }
    }



    /**
     * Counts how many of four classes appear at least once (uppercase, lowercase, digit, and a
     * listed symbol set), and two or more classes pass. For example, "abc12345" has lowercase and
     * digits, so count is 2 and it passes, while "abcdefgh" counts 1 and fails.
     */
    private boolean isPasswordStrong(String str) {
        int count = 0;
        if (str.matches(".*[A-Z]+.*"))
            // 是否包含大写字母
            count++;
        if (str.matches(".*[a-z]+.*"))
            // 是否包含小写字母
            count++;
        if (str.matches(".*[0-9]+.*"))
            // 是否包含数字
            count++;
        // 是否包含符号
        if
        (str.matches(".*[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~\uff01{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\\\\\\\]+.*"))
            count++;
        return count >= 2;
    }

    /**
     * Concatenates footer, the tip1 resource, content and the tip2 resource in that order; since
     * callers pass the error message as footer and the error time as content, the time ends up
     * between the two tip strings.
     */
    private String buildTipMessage(String footer, String content) {
        String contentText = footer;

        // 构建最终的提示消息
        return contentText + getResources().getString(R.string.cloudLink_changepwd_tip1) + content + getResources().getString(R.string.cloudLink_changepwd_tip2);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }
}
