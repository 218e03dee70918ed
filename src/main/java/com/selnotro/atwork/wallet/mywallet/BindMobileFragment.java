/*
 * Runs a screen where the user enters a mobile number and a secure code, either to bind a wallet
 * mobile or to replace the current one, as chosen by the action value read from the arguments.
 * Send-code requests go through RedEnvelopeManager, and on success a 60-second countdown runs on a
 * one-thread scheduler whose ticks are posted back to the send button's UI thread. Text watchers
 * enable the confirm and send buttons only while their inputs are non-empty. Confirm either
 * verifies the code and opens the forced pay-password screen with the returned capture code, or
 * asks for the pay password and submits the change with it. The view fields bound in initViews
 * must be set before onViewCreated wires listeners and applies the mode.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.walletapi.request.VerifySecureCodeRequest;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.infrastructure.model.wallet.Wallet;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.MobileFormatUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.FocusLineUtil;
import com.w6s.AppContextHolder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BindMobileFragment extends BaseFragment {
    private ImageView backButton;
    private TextView titleText;
    private TextView confirmButton;
    private TextView originalMobileLabel;
    private TextView originalMobileView;
    private InputInfoEditText mobileInput;
    private EditText secureCodeInput;
    private TextView sendCodeButton;
    private View bottomLine;
    private LoadingDialog2 loadingController;
    /**
     * One worker thread drives the countdown ticks; onDestroy shuts it down, and startCountdown
     * checks for that.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Non-null exactly while a countdown runs; isCountingDown reads it to block a second code
     * request.
     */
    private ScheduledFuture countdownTask;
    /**
     * Seconds left on the send button, set to 60 at start and decremented once per tick down to 0.
     */
    private int countdownSeconds;
    /**
     * Expected to be ACTION_NONE (bind) or ACTION_BIND (change); any other value leaves the title
     * unset and makes confirm do nothing.
     */
    private int bindType;

    /**
     * Change flow, run after the pay password is entered: submits the new mobile, the typed code
     * and the password together. Failure is reported under the WalletSetInfo module and the screen
     * stays open; success shows a toast and closes the screen.
     */
    private void changeMobile(String payPassword) {
        loadingController.show();
        RedEnvelopeManager.submitSecureCodeRedEnvelope(payPassword, VerifySecureCodeRequest.create().setMobile(mobileInput.getText())
                .setSecureCode(secureCodeInput.getText().toString()), new ApiCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                loadingController.dismiss();
            }

            @Override
            public void onSuccess() {
                loadingController.dismiss();
                showSuccessToast(R.string.change_mobile_successfully);
                finish();
            }
        });
    }

    /**
     * Confirm needs both fields filled; for example, a typed mobile with an empty code gives alpha
     * 0.5 and a disabled button.
     */
    private void updateConfirmEnabled() {
        if (StringUtils.isEmpty(mobileInput.getText()) || StringUtils.isEmpty(secureCodeInput.getText().toString())) {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);

        } else {
            confirmButton.setAlpha(1f);
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Only emptiness is checked here; the number's format is checked in requestSecureCode when the
     * button is pressed.
     */
    private void updateSendCodeEnabled() {
        if (StringUtils.isEmpty(mobileInput.getText())) {
            sendCodeButton.setAlpha(0.5f);
            sendCodeButton.setEnabled(false);

        } else {
            sendCodeButton.setAlpha(1f);
            sendCodeButton.setEnabled(true);
        }
    }

    private void startCountdown() {
        // A code that is sent after the screen was destroyed (onDestroy shut the scheduler
        // down) starts no countdown.
        if (scheduler.isShutdown()) {
            return;
        }
        // The label starts at "60s" and the button stays disabled until tickCountdown counts down
        // to 0.
        countdownSeconds = 60;
        sendCodeButton.setText(countdownSeconds + "s");
        sendCodeButton.setAlpha(0.5f);
        sendCodeButton.setEnabled(false);
        // The first tick comes one second after the start and then one every second; postTick runs
        // on the scheduler thread, so it only posts the UI work.
        countdownTask = scheduler.scheduleAtFixedRate(this::postTick,
                1000L, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Bind flow: checks the code with the server without a password. On success, the returned
     * captureCode is handed to the forced pay-password screen and this screen closes.
     */
    private void verifyAndNext() {
        loadingController.show();
        RedEnvelopeManager.verifyWalletMobileSecureCode(VerifySecureCodeRequest.create().setMobile(mobileInput.getText())
                .setSecureCode(secureCodeInput.getText().toString()), new ApiCallback3<VerifyWalletMobileSecureCodeResponseJson>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                loadingController.dismiss();
            }

            @Override
            public void onSuccess(VerifyWalletMobileSecureCodeResponseJson verifyWalletMobileSecureCodeResponseJson) {
                // The response can arrive after the fragment is detached, when getActivity() would
                // give no host to start the next screen from.
                if (isAdded()) {
                    loadingController.dismiss();
                    Intent intent = WalletForcedSetPayPasswordActivity.newIntent(getActivity(), WalletForcedSetPayPasswordActivity.ActionCode.ACTION_NONE,
                            verifyWalletMobileSecureCodeResponseJson.result.captureCode);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Without arguments bindType keeps its int default; with arguments, a missing key falls back
     * to ACTION_NONE.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            bindType = bundle.getInt(WalletBindMobileActivity.EXTRA_ACTION, WalletBindMobileActivity.ActionCode.ACTION_NONE);
        }
    }

    /**
     * True if either field has any text; handleBack then asks before leaving.
     */
    private boolean hasInput() {
        return !StringUtils.isEmpty(mobileInput.getText().toString()) || !StringUtils.isEmpty(secureCodeInput.getText().toString());
    }

    /**
     * Bind mode hides the original-number row. Change mode shows the wallet mobile stored locally,
     * or leaves that view's text as it is when no wallet is stored.
     */
    private void setupViewsByType() {
        if (WalletBindMobileActivity.ActionCode.ACTION_NONE == bindType) {
            titleText.setText(R.string.bind_mobile);
            originalMobileLabel.setVisibility(View.GONE);
            originalMobileView.setVisibility(View.GONE);
        } else if (WalletBindMobileActivity.ActionCode.ACTION_BIND == bindType) {
            titleText.setText(R.string.change_mobile);
            Wallet localWallet = PersonalShareInfo.getInstance().getWallet(getActivity());
            if (null != localWallet) {
                originalMobileView.setText(localWallet.mobile);
            }
            originalMobileLabel.setVisibility(View.VISIBLE);
            originalMobileView.setVisibility(View.VISIBLE);
        }

        confirmButton.setText(R.string.done);
        confirmButton.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.skin_primary));
        // Confirm starts disabled; from here on only the text watchers enable it.
        confirmButton.setAlpha(0.5f);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);

        mobileInput.setHint(R.string.please_input_mobile);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }


    /**
     * Uses the task reference rather than countdownSeconds, because tickCountdown clears it
     * exactly when the countdown ends.
     */
    private boolean isCountingDown() {
        return null != countdownTask;
    }

    private void onLeaveConfirmed(AlertDialogActions alertDialogActions) {
        finish();
    }

    private void onSecureCodeFocusChanged(View view, boolean hasFocus) {
        FocusLineUtil.setLineFocused(bottomLine, hasFocus);
    }

    /**
     * Taps during a countdown are ignored even though the button is already disabled. A number
     * that fails MobileFormatUtil only shows a warning and sends no request.
     */
    private void requestSecureCode(View view) {
        if (isCountingDown()) {
            return;
        }
        String mobile = mobileInput.getText();
        if (!MobileFormatUtil.isValidMobile(mobile)) {
            showToast(R.string.input_mobile_format_warn);
            return;
        }

        loadingController.show();
        // On failure the error is reported, the loading dialog closes and the button stays enabled
        // for another try. On success the countdown starts.
        RedEnvelopeManager.openRedEnvelope(mobile, new ApiCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
                loadingController.dismiss();
            }

            @Override
            public void onSuccess() {
                loadingController.dismiss();
                showToast(R.string.secure_code_sent_successfully);
                startCountdown();
            }
        });
    }

    /**
     * The mobile watcher refreshes both buttons because both depend on that field; the code
     * watcher only affects confirm.
     */
    private void registerListener() {
        backButton.setOnClickListener(view -> handleBack());
        mobileInput.setInputTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateConfirmEnabled();
                updateSendCodeEnabled();
            }
        });

        secureCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateConfirmEnabled();
            }
        });

        secureCodeInput.setOnFocusChangeListener(this::onSecureCodeFocusChanged);
        sendCodeButton.setOnClickListener(this::requestSecureCode);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * The password dialog is dismissed before the change request starts, so only the loading
     * dialog is shown while it runs.
     */
    private void onPasswordEntered(PayPasswordFragment payPasswordFragment, String password) {
        payPasswordFragment.dismiss();
        changeMobile(password);
    }

    /**
     * Bind mode verifies the code directly. Change mode first collects the pay password in
     * MODIFY_MOBILE mode and passes it to changeMobile.
     */
    private void onConfirmClick(View view) {
        if (WalletBindMobileActivity.ActionCode.ACTION_NONE == bindType) {
            verifyAndNext();
        } else if (WalletBindMobileActivity.ActionCode.ACTION_BIND == bindType) {
            PayPasswordFragment payPasswordFragment = new PayPasswordFragment();
            payPasswordFragment.putArguments(PayPasswordFragment.PayPasswordMode.MODIFY_MOBILE, "", "");
            payPasswordFragment.setPasswordInputListener(password -> onPasswordEntered(payPasswordFragment, password));
            payPasswordFragment.show(getChildFragmentManager(), "inputPayPassword");
        }
    }

    /**
     * Runs on the UI thread. For example, after 59 ticks the label reads "1s"; the 60th tick
     * briefly sets "0s", then replaces it with the resend text and re-enables the button.
     */
    private void tickCountdown() {
        countdownSeconds--;
        sendCodeButton.setText(countdownSeconds + "s");

        if (0 == countdownSeconds) {
            sendCodeButton.setText(R.string.re_send_secure_code);
            sendCodeButton.setAlpha(1f);
            sendCodeButton.setEnabled(true);
            // Cancelling stops further ticks, and clearing the reference lets requestSecureCode
            // accept the next request.
            countdownTask.cancel(true);
            countdownTask = null;
        }
    }

    /**
     * Called on the scheduler thread, so the label update is queued to the button's thread instead
     * of touching the view here.
     */
    private void postTick() {
        sendCodeButton.post(this::tickCountdown);
    }

    /**
     * With any typed text, leaving needs confirmation in a dialog; otherwise the screen closes at
     * once. It returns false on both paths.
     */
    @Override
    protected boolean handleBack() {
        if (hasInput()) {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContentText(R.string.ask_sure_to_back)
                    .setPositiveListener(this::onLeaveConfirmed)
                    .show();
        } else {
            finish();
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_mobile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        initData();
        setupViewsByType();
    }

    /**
     * The scheduler is shut down even when no countdown is running, so a send-code success that
     * arrives later starts no countdown.
     */
    @Override
    public void onDestroy() {
        if (null != countdownTask) {
            countdownTask.cancel(true);
            countdownTask = null;
        }
        scheduler.shutdownNow();
        super.onDestroy();
    }


    @Override
    protected void initViews(View rootView) {
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        confirmButton = rootView.findViewById(R.id.title_bar_common_right_text);
        originalMobileLabel = rootView.findViewById(R.id.tv_mobile_original_label);
        originalMobileView = rootView.findViewById(R.id.tv_mobile_original);
        mobileInput = rootView.findViewById(R.id.et_input_mobile);
        secureCodeInput = rootView.findViewById(R.id.et_input_secure_code);
        sendCodeButton = rootView.findViewById(R.id.tv_send_secure_code);
        bottomLine = rootView.findViewById(R.id.v_bottom_line_secure_code);

        loadingController = new LoadingDialog2(getActivity());
    }
}
