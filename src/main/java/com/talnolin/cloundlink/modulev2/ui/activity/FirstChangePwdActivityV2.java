/*
 * Lets a user set a new password using old, new and confirm fields, each with a clear icon and a
 * show/hide toggle. Tapping save trims the three inputs and passes them to the presenter for
 * validation; only if they pass does it call changePassword2. The presenter answers through the
 * PasswordView callbacks: showPasswordError stores the new password and returns it to the caller
 * with RESULT_OK, clearInput closes the screen without a result, and showMessage2 shows a
 * one-button dialog. Broadcasts for the two actions in ACTIONS are forwarded to the presenter from
 * the register call in initView until the matching unregister in onDestroy.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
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

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.view.PasswordView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.ChangePasswordPresenter;
import com.talnolin.cloundlink.modulev2.widget.NullMenuEditText;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.common.utils.ToastUtils;

public class FirstChangePwdActivityV2 extends BaseMvpActivityV2<ChangePasswordPresenter> implements PasswordView,BroadcastListener,View.OnClickListener {

    NullMenuEditText newPwdEdit;
    NullMenuEditText confirmPwdEdit;
    ImageView newPwdClearIcon;
    ImageView confirmClearIcon;
    NullMenuEditText oldPwdEdit;
    ImageView clearIcon;
    ImageView oldPwdToggle;

    ImageView newPwdToggle;
    ImageView confirmPwdToggle;

    Toolbar toolbar;

    TextView tipsText;
    Button saveButton;
    /**
     * Each flag records whether its field shows plain text. All start false, so the first tap on a
     * toggle reveals the text.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;
    private boolean confirmPwdVisible = false;
    /**
     * Read from the launching intent's "userName" extra and used as the storage key in
     * returnNewPassword. It stays null when the intent carries no such extra.
     */
    private String userName;
    /**
     * Passing this same array to both register and unregister keeps the two calls matched.
     */
    private String[] ACTIONS = {"com.talnolin.cloundlink.login.changepwd", "com.talnolin.cloundlink.changepwdclose"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_change_pwd;
    }

    @Override
    public void onBroadcastReceived(String eventType, Object o) {
        // Every event of either action goes to the presenter unchanged. The activity never
        // inspects eventType itself.
        presenter.handleChangePwdEvent(eventType, o);
    }

    @Override
    protected void initComponent() {
        Intent intent = getIntent();
        if (intent != null) {
            userName = intent.getStringExtra("userName");
        }
    }

    @Override
    public void showPasswordError() {
        // Posted to the UI thread because returnNewPassword reads a view and finishes the
        // activity, whichever thread the presenter calls from.
        runOnUiThread(() -> {
            returnNewPassword();
        });
    }

    @Override
    public void clearInput() {
        // No setResult call is made here, so the caller gets the default RESULT_CANCELED and no
        // password extra.
        finishView();
        finish();
    }

    @Override
    protected void initData() {
        // Needs initView to have assigned the toggle fields first. Each toggle gets its own
        // handler instead of going through onClick.
        oldPwdToggle.setOnClickListener(this::onOldPwdToggleClicked);
        newPwdToggle.setOnClickListener(this::onNewPwdToggleClicked);
        confirmPwdToggle.setOnClickListener(this::onConfirmPwdToggleClicked);
    }

    private void onOldPwdToggleClicked(View view) {
        // The flag is flipped before it is applied. For example, false becomes true and the text
        // is revealed; a second tap sets it back to false and masks the text again.
        oldPwdVisible = !oldPwdVisible;
        setOldPwdVisible(oldPwdVisible);
    }

    private void onNewPwdToggleClicked(View view) {
        newPwdVisible = !newPwdVisible;
        setNewPwdVisible(newPwdVisible);
    }

    private void onConfirmPwdToggleClicked(View view) {
        confirmPwdVisible = !confirmPwdVisible;
        setConfirmPwdVisible(confirmPwdVisible);
    }




    @Override
    protected void initView() {
        newPwdEdit = (NullMenuEditText) findViewById(R.id.ps_new_pwd);
        confirmPwdEdit = (NullMenuEditText) findViewById(R.id.ps_confirm_pwd);
        newPwdClearIcon = (ImageView) findViewById(R.id.img_new_pwd);
        confirmClearIcon = (ImageView) findViewById(R.id.img_confirm_pwd);

        oldPwdEdit = (NullMenuEditText) findViewById(R.id.ps_old_pwd);
        clearIcon = (ImageView) findViewById(R.id.iv_pass_clean);

        oldPwdToggle = (ImageView) findViewById(R.id.iv_password_show);
        newPwdToggle = (ImageView) findViewById(R.id.iv_password_show_new);
        confirmPwdToggle = (ImageView) findViewById(R.id.iv_password_show_confirm);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        tipsText = (TextView) findViewById(R.id.change_pwd_tips);
        saveButton = (Button) findViewById(R.id.save_server_button);

        // The three clear icons and the save button share onClick, which tells them apart by view
        // id.
        clearIcon.setOnClickListener(this);

        newPwdClearIcon.setOnClickListener(this);
        confirmClearIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        this.initToolbar(toolbar, true, getString(R.string.cloudLink_login_setNewPwd));
        // The flag from CommonUtils2 selects which of two tip strings is shown above the fields.
        if (CommonUtils2.useAlternativePwdTips()) {
            tipsText.setText(getString(R.string.cloudLink_login_hint_change_pwd3));
        } else {
            tipsText.setText(getString(R.string.cloudLink_login_changePwdTips2));
        }


        BroadcastManager.getInstance().register(FirstChangePwdActivityV2.this, ACTIONS);
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs with the text from before the edit, so an icon for an empty field is
                // hidden. onTextChanged then sets it from the new text. Typing "a" into an empty
                // field shows the icon; deleting back to "" hides it and makes it unclickable.
                if (TextUtils.isEmpty(s.toString())) {
                    setClearIconVisible(clearIcon, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(clearIcon, !TextUtils.isEmpty(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Uses the same hide-then-update pattern as the old-password watcher, but drives
        // newPwdClearIcon.
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.isEmpty(s.toString())) {
                    setClearIconVisible(newPwdClearIcon, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(newPwdClearIcon, !TextUtils.isEmpty(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Uses the same pattern for the confirm field and its confirmClearIcon.
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.isEmpty(s.toString())) {
                    setClearIconVisible(confirmClearIcon, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(confirmClearIcon, !TextUtils.isEmpty(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    @Override
    protected ChangePasswordPresenter createPresenter() {
        return new ChangePasswordPresenter();
    }

    private void setClearIconVisible(ImageView imageView, boolean visible) {
        // INVISIBLE keeps the icon's layout space, so the fields do not shift. Turning clickable
        // off stops a hidden icon from taking taps.
        imageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        imageView.setClickable(visible);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_server_button) {
            // A tap that CommonUtils2 judges too quick after the previous one only shows a toast
            // and sends nothing.
            boolean availableClick = CommonUtils2.isNotFastClick();
            if (availableClick) {
                // Trimming removes leading and trailing spaces, so " abc " reaches the presenter
                // as "abc". The same trimmed value is later stored and returned.
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String confirmPwd = confirmPwdEdit.getText().toString().trim();
                // changePassword2 runs only after validation passes; on failure nothing more
                // happens in this method.
                boolean valid = presenter.validatePasswordInput(oldPwd, newPwd, confirmPwd);
                if (valid) {
                    presenter.changePassword2(oldPwd, newPwd);
                }
            } else {
                ToastUtils.show(getString(R.string.cloudLink_fast_click));
            }
        } else if (id == R.id.iv_pass_clean) {
            // setText("") fires the field's watcher, which hides this icon and makes it
            // unclickable again.
            oldPwdEdit.setText("");
        } else if (id == R.id.img_new_pwd) {
            newPwdEdit.setText("");
        } else if (id == R.id.img_confirm_pwd) {
            confirmPwdEdit.setText("");
        }
    }

    private void setNewPwdVisible(boolean visible) {
        if (visible) {
            newPwdToggle.setImageResource(R.drawable.ic_eye);
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them. The eye icon is swapped to match.
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            newPwdToggle.setImageResource(R.drawable.ic_password_not_view);
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setConfirmPwdVisible(boolean visible) {
        if (visible) {
            confirmPwdToggle.setImageResource(R.drawable.ic_eye);
            confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            confirmPwdToggle.setImageResource(R.drawable.ic_password_not_view);
            confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setOldPwdVisible(boolean visible) {
        if (visible) {
            oldPwdToggle.setImageResource(R.drawable.ic_eye);
            oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            oldPwdToggle.setImageResource(R.drawable.ic_password_not_view);
            oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }



    @Override
    protected void onDestroy() {
        // Uses the same ACTIONS array as the register call in initView, so every action registered
        // there is removed here.
        BroadcastManager.getInstance().unregister(FirstChangePwdActivityV2.this, ACTIONS);
        super.onDestroy();
    }

    @Override
    public void showMessage2(String title) {
        // finishView runs first. The dialog then offers only a confirm button, which just
        // dismisses it, so the activity stays open for another try.
        finishView();
        CustomAlertDialog alertDialog = new CustomAlertDialog(FirstChangePwdActivityV2.this);
        alertDialog.setHideNoButton(true);
        alertDialog.setYesButton(getString(R.string.cloudLink_sure), null, () -> {
            alertDialog.dismiss();
        });
        alertDialog.setMessage(title, null);
        alertDialog.show();
    }
    /**
     * Reached only through showPasswordError, so it always runs on the UI thread.
     */
    private void returnNewPassword() {
        finishView();
        // Stores the trimmed field text under userName. The same text goes back in "passWord"
        // with "firstChangePwd" set to true and RESULT_OK.
        EncryptedSPTool.putString(userName,newPwdEdit.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("passWord", newPwdEdit.getText().toString().trim());
        intent.putExtra("firstChangePwd", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
