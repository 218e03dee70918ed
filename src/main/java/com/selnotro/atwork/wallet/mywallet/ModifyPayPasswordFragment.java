/*
 * Lets the user change a six-digit numeric password by entering the current one and the new one
 * twice. Each text change recomputes whether the Save text is enabled, which needs all three
 * fields filled. onSubmitClick then checks that the two new entries match, are six characters long
 * and differ from the current one. Only then does submitModifyPassword send old and new through
 * RedEnvelopeManager.resetWalletPwd. Leaving with any field filled asks for confirmation first.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.walletapi.request.ModifyPayPasswordRequest;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;

public class ModifyPayPasswordFragment extends BaseFragment {

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    private InputInfoEditText originalPasswordInput;
    private InputInfoEditText newPasswordInput;
    private InputInfoEditText newPasswordAgainInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pay_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and initial UI setup both use the view fields filled by bindViews, so they
        // come after the super call.
        bindListeners();
        initUi();
    }

    @Override
    protected void bindViews(final View view) {
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleText = view.findViewById(R.id.title_bar_common_title);
        rightText = view.findViewById(R.id.title_bar_common_right_text);
        originalPasswordInput = view.findViewById(R.id.et_input_original_password);
        newPasswordInput = view.findViewById(R.id.et_input_password);
        newPasswordAgainInput = view.findViewById(R.id.et_input_password_again);
    }


    /**
     * Sets the title and Save label and restricts all three fields to numeric password input. The
     * final state update leaves Save disabled because every field starts empty.
     */
    private void initUi() {
        titleText.setText(R.string.modify_pay_password);

        rightText.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.skin_primary));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.save_common));

        originalPasswordInput.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        newPasswordInput.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        newPasswordAgainInput.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        updateSubmitButtonState();
    }

    /**
     * True only when all three fields are empty, so a single typed character in any of them makes
     * back ask before leaving.
     */
    private boolean isInputEmpty() {
        return StringUtils.isEmpty(originalPasswordInput.getText())
                && StringUtils.isEmpty(newPasswordInput.getText())
                && StringUtils.isEmpty(newPasswordAgainInput.getText());
    }

    /**
     * Each empty field dims Save to half opacity, disables it and returns early. Only when all
     * three are filled is it fully opaque and enabled.
     */
    private void updateSubmitButtonState() {
        if (StringUtils.isEmpty(originalPasswordInput.getText())) {
            rightText.setAlpha(0.5f);
            rightText.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(newPasswordInput.getText())) {
            rightText.setAlpha(0.5f);
            rightText.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(newPasswordAgainInput.getText())) {
            rightText.setAlpha(0.5f);
            rightText.setEnabled(false);
            return;
        }

        rightText.setAlpha(1f);
        rightText.setEnabled(true);
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * bind listener
     */
    private void bindListeners() {
        backButton.setOnClickListener((v) -> onBackPressed());

        // Each of the three watchers recomputes the Save state on every change; the before and
        // after hooks are empty.
        originalPasswordInput.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        newPasswordInput.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        newPasswordAgainInput.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rightText.setOnClickListener(this::onSubmitClick);
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * request
     */
    private void submitModifyPassword() {
        // A new dialog is created for each submission and captured by the callback that dismisses
        // it.
        LoadingDialog2 progressDialog = new LoadingDialog2(getActivity());
        progressDialog.show();
        String oldPaw = originalPasswordInput.getText();
        // The confirmation field is sent because onSubmitClick has already checked that it equals
        // the first new entry.
        String newPaw = newPasswordAgainInput.getText();
        RedEnvelopeManager.resetWalletPwd(ModifyPayPasswordRequest.builder().oldPassword(oldPaw).newPassword(newPaw), new ApiCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                ModifyPayPasswordFragment.this.toast(R.string.modify_pay_pwd_successfully);

                ModifyPayPasswordFragment.this.finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.dismiss();
                // On failure the dialog closes and the screen stays open with its input kept.
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletModifyPwd, errorCode, errorMsg);
            }

        });
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * listener
     */
    private void onSubmitClick(View v) {
        // The two new entries must match, compared ignoring case; for example, 654321 and 654312
        // stop here with the mismatch toast.
        if (!newPasswordInput.getText().equalsIgnoreCase(newPasswordAgainInput.getText())) {
            this.toast(R.string.new_pwd_input_different);
            return;
        }

        // The new password must be exactly six characters long; a matching pair of 12345 is still
        // rejected.
        if (6 != newPasswordAgainInput.getText().length()) {
            this.toast(R.string.please_set_6_digit_password_tip);
            return;
        }

        // This comparison is case-sensitive, unlike the match check above. For example, old 123456
        // and new 123456 are rejected here, and no request is sent.
        if (newPasswordAgainInput.getText().equals(originalPasswordInput.getText())) {
            ToastUtil.showToastMessage(getString(R.string.new_pwd_and_old_pwd_are_not_the_same));
            return;
        }

        submitModifyPassword();
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * override
     */
    @Override
    protected boolean onBackPressed() {
        // Closes at once when nothing was typed; otherwise it closes only if the user confirms the
        // dialog.
        if (isInputEmpty()) {
            finish();
        } else {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContentText(R.string.ask_giveup_modify_pwd)
                    .setPositiveListener(this::onLeaveConfirmed)
                    .show();
        }
        // Returns false on both paths, after finish has run or the dialog is showing.
        return false;
    }

    private void onLeaveConfirmed(AlertDialogActions which) {
        finish();
    }
}
