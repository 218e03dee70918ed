/*
 * Drives a form that takes a six-digit numeric password typed twice and, in ACTION_BIND mode, also
 * a mobile number and a secure code requested for that number. initData reads the mode and a user
 * id from the fragment arguments, and updateUiForMode then shows or hides the mobile and code
 * fields to suit the mode. Every text change re-runs updateSubmitButtonState, which enables the
 * Done text only when the fields the mode needs are filled. onSubmitClick checks the entries and
 * hands them to RedEnvelopeManager, through setPayPassword for ACTION_NONE or resetPayPassword for
 * ACTION_BIND. Requesting a code starts a 60-second countdown on a one-thread scheduler whose
 * ticks are posted back to the UI thread, and onDestroy shuts that scheduler down.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.VerifySecureCodeRequest;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.infrastructure.model.wallet.Wallet;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.MobileFormatUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.SimpleTextWatcher;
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

public class ForcedSetPayPasswordFragment extends BaseFragment {


    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    private InputInfoEditText passwordInput;
    private InputInfoEditText passwordAgainInput;
    private InputInfoEditText mobileInput;
    private RelativeLayout secureCodeLayout;
    private EditText secureCodeInput;
    private View bottomLine;
    private TextView sendSecureCodeText;
    /**
     * One dialog shared by all three requests: each request shows it first, and every success and
     * failure callback dismisses it.
     */
    private LoadingDialog2 progressDialog;

    /**
     * One worker thread per fragment instance, created with the field. It is shut down in
     * onDestroy and never recreated, which is why startCountdown checks isShutdown.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Set when a countdown starts and cleared when it reaches zero; isCountingDown treats a
     * non-null value as a running countdown.
     */
    private ScheduledFuture countdownFuture;
    /**
     * Seconds left on the send-code label: set to 60 by startCountdown and lowered by one on each
     * tick.
     */
    private int countdownSeconds;
    /**
     * Only ACTION_NONE and ACTION_BIND get behaviour here. Any other value leaves the title as the
     * layout has it, keeps the layout's field visibility, and makes submit do nothing.
     */
    private int pageType;
    /**
     * Read from the EXTRA_CAPTURE_CODE argument and sent only by setPayPassword; it stays null
     * when the fragment has no arguments.
     */
    private String userId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forced_set_pay_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindListeners and updateUiForMode dereference the view fields filled by bindViews.
        // initData must come before updateUiForMode, because the mode read there decides which
        // fields are shown.
        bindListeners();
        initData();
        updateUiForMode();
    }



    @Override
    protected void bindViews(final View view) {
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleText = view.findViewById(R.id.title_bar_common_title);
        rightText = view.findViewById(R.id.title_bar_common_right_text);
        passwordInput = view.findViewById(R.id.et_input_password);
        passwordAgainInput = view.findViewById(R.id.et_input_password_again);
        mobileInput = view.findViewById(R.id.et_input_mobile);
        secureCodeLayout = view.findViewById(R.id.rl_input_secure_code);
        secureCodeInput = view.findViewById(R.id.et_input_secure_code);
        bottomLine = view.findViewById(R.id.v_line_bottom_secure_code);
        sendSecureCodeText = view.findViewById(R.id.tv_send_secure_code);

        // Created once per view binding and reused by every request instead of building a new
        // dialog each time.
        progressDialog = new LoadingDialog2(getActivity());
    }

    private void initData() {
        Bundle args = getArguments();
        // With no arguments, pageType keeps the int field default and userId stays null. With
        // arguments but no action key, pageType falls back to ACTION_NONE.
        if (null != args) {
            pageType = args.getInt(WalletForcedSetPayPasswordActivity.EXTRA_ACTION, WalletForcedSetPayPasswordActivity.ActionCode.ACTION_NONE);
            userId = args.getString(WalletForcedSetPayPasswordActivity.EXTRA_CAPTURE_CODE);
        }

    }

    /**
     * Used in ACTION_BIND mode. It sends the confirmed password and a VerifySecureCodeRequest
     * built from the mobile field and the typed code to
     * RedEnvelopeManager.giveRedEnvelopeWithSecureCode. The confirmation field is read because
     * onSubmitClick has already checked that it matches the first entry.
     */
    private void resetPayPassword() {
        progressDialog.show();

        VerifySecureCodeRequest request = VerifySecureCodeRequest.builder()
                .mobile(mobileInput.getText())
                .secureCode(secureCodeInput.getText().toString());


        RedEnvelopeManager.giveRedEnvelopeWithSecureCode(passwordAgainInput.getText(), request, new ApiCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                ForcedSetPayPasswordFragment.this.toast(R.string.setting_success);
                ForcedSetPayPasswordFragment.this.finish();
            }



            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the screen stays open with its input kept, so the user can correct
                // the code and submit again.
                progressDialog.dismiss();

                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
            }
        });
    }

    /**
     * Used in ACTION_NONE mode. It builds a GiveRedEnvelopeRequest from userId and the confirmed
     * password; success toasts and closes the screen, failure only reports the error.
     */
    private void setPayPassword() {
        progressDialog.show();

        GiveRedEnvelopeRequest giveRedEnvelopeRequest = GiveRedEnvelopeRequest.builder()
                .userId(userId)
                .payPassword(passwordAgainInput.getText());

        RedEnvelopeManager.giveRedEnvelopeByRequest(giveRedEnvelopeRequest, new ApiCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();

                ForcedSetPayPasswordFragment.this.toast(R.string.setting_success);
                ForcedSetPayPasswordFragment.this.finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.dismiss();

                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
            }
        });
    }

    private void startCountdown() {
        // A code that is sent after the screen was destroyed (onDestroy shut the scheduler
        // down) starts no countdown.
        if (scheduler.isShutdown()) {
            return;
        }
        // The label shows 60s and is disabled at once. The first tick comes one second later and
        // shows 59s, so the 60th tick, about a minute in, reaches 0 and restores the resend text.
        countdownSeconds = 60;
        sendSecureCodeText.setText(countdownSeconds + "s");
        sendSecureCodeText.setAlpha(0.5f);
        sendSecureCodeText.setEnabled(false);
        // Fixed-rate ticks run on the scheduler thread, and scheduleTick moves each one onto the
        // UI thread before any view is touched.
        countdownFuture = scheduler.scheduleAtFixedRate(this::scheduleTick,
                1000,
                1000,
                TimeUnit.MILLISECONDS);
    }

    /**
     * True when the code or either password field holds text. The mobile field is not checked, so
     * a typed number alone lets back leave without the confirmation dialog.
     */
    private boolean hasUnsavedInput() {
        if (!StringUtils.isEmpty(secureCodeInput.getText().toString())) {
            return true;
        }
        if (!StringUtils.isEmpty(passwordInput.getText())) {
            return true;
        }
        if (!StringUtils.isEmpty(passwordAgainInput.getText())) {
            return true;
        }
        return false;
    }

    private void updateUiForMode() {
        // ACTION_NONE hides the mobile and code rows. ACTION_BIND shows them, and if the cached
        // wallet has a mobile number it fills that in, locks the field, hides its clear icon and
        // moves focus to the code field.
        if (WalletForcedSetPayPasswordActivity.ActionCode.ACTION_NONE == pageType) {
            titleText.setText(R.string.set_pay_password);
            mobileInput.setVisibility(View.GONE);
            secureCodeLayout.setVisibility(View.GONE);
        } else if (WalletForcedSetPayPasswordActivity.ActionCode.ACTION_BIND == pageType) {
            titleText.setText(R.string.find_pay_password);

            Wallet wallet = PersonalShareInfo.getInstance().getWallet(getActivity());
            if (wallet != null && !StringUtils.isEmpty(wallet.mobile)) {
                mobileInput.getEtInput().setText(wallet.mobile);
                mobileInput.getEtInput().setEnabled(false);
                mobileInput.getIvCancel().setVisibility(View.GONE);
                secureCodeInput.requestFocus();
            }

            mobileInput.setVisibility(View.VISIBLE);
            secureCodeLayout.setVisibility(View.VISIBLE);
        }
        rightText.setText(R.string.done);
        rightText.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.skin_primary));
        rightText.setVisibility(View.VISIBLE);

        // Both password fields get a numeric password keyboard with masked input; the mobile field
        // uses the phone keypad.
        passwordInput.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordAgainInput.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Sets the Done text's first state, which is disabled because the password fields start
        // empty.
        updateSubmitButtonState();
    } private void updateSubmitButtonState() {

        // Each failed check dims the Done text to half opacity, disables it and returns early. For
        // example, in ACTION_BIND with both passwords typed but no code, the fourth check disables
        // it. Only when every required field is filled does it become fully opaque and enabled.
        if (StringUtils.isEmpty(passwordInput.getText())) {
            rightText.setAlpha(0.5f);
            rightText.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(passwordAgainInput.getText())) {
            rightText.setAlpha(0.5f);
            rightText.setEnabled(false);
            return;
        }

        if (WalletForcedSetPayPasswordActivity.ActionCode.ACTION_BIND == pageType) {
            if (StringUtils.isEmpty(mobileInput.getText())) {
                rightText.setAlpha(0.5f);
                rightText.setEnabled(false);
                return;
            }

            if (StringUtils.isEmpty(secureCodeInput.getText().toString())) {
                rightText.setAlpha(0.5f);
                rightText.setEnabled(false);
                return;
            }
        }

        rightText.setAlpha(1f);
        rightText.setEnabled(true);
    }

    private void updateSendCodeState() {
        // Only emptiness is checked here; sendSecureCode checks the number's format when the label
        // is tapped.
        if (!StringUtils.isEmpty(mobileInput.getText())) {
            sendSecureCodeText.setAlpha(1f);
            sendSecureCodeText.setEnabled(true);
        } else {
            sendSecureCodeText.setAlpha(0.5f);
            sendSecureCodeText.setEnabled(false);
        }
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * bind listener
     */
    private void bindListeners() {
        // The title-bar back arrow goes through onBackPressed, so it gets the same unsaved-input
        // prompt as the system back.
        backButton.setOnClickListener((v) -> onBackPressed());
        rightText.setOnClickListener(this::onSubmitClick);

        passwordInput.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each password watcher recomputes the Done state on every keystroke; the before
                // and after hooks are left empty.
                updateSubmitButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordAgainInput.setInputTextWatcher(new TextWatcher() {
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

        mobileInput.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButtonState();

                // A mobile change also affects whether the send-code label is tappable, on top of
                // the Done state.
                updateSendCodeState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The code field is a plain EditText, so it takes a standard text listener rather than
        // setInputTextWatcher.
        secureCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButtonState();
            }
        });

        secureCodeInput.setOnFocusChangeListener(this::onSecureCodeFocusChanged);
        sendSecureCodeText.setOnClickListener(this::sendSecureCode);
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * listener method
     */
    private void onSubmitClick(View v) {
        // Both entries must match, compared ignoring case, before the length is checked. For
        // example, 123456 and 123465 stop here with the mismatch toast.
        if (!passwordInput.getText().equalsIgnoreCase(passwordAgainInput.getText())) {
            this.toast(R.string.new_pwd_input_different);
            return;
        }

        // The confirmed entry must be exactly six characters long: 12345 or 1234567 is rejected
        // even when both entries match.
        if (6 != passwordAgainInput.getText().length()) {
            toast(R.string.please_set_6_digit_password_tip);
            return;
        }

        // The request depends on the mode; for any other mode the click passes validation and
        // sends nothing.
        if (WalletForcedSetPayPasswordActivity.ActionCode.ACTION_NONE == pageType) {
            setPayPassword();
        } else if (WalletForcedSetPayPasswordActivity.ActionCode.ACTION_BIND == pageType) {
            resetPayPassword();
        }
    }

    private void onSecureCodeFocusChanged(View v, boolean hasFocus) {
        FocusLineUtil.setLineFocused(bottomLine, hasFocus);
    }

    private void sendSecureCode(View v) {
        // updateSendCodeState can re-enable the label while a countdown runs, whenever the mobile
        // text changes. This guard keeps a second code from being requested before the countdown
        // ends.
        if (isCountingDown()) {
            return;
        }

        String mobileNumber = mobileInput.getText();

        // An invalid number only shows a warning; no dialog or request is started.
        boolean isValid = MobileFormatUtil.isValidMobile(mobileNumber);

        if (!isValid) {
            this.toast(R.string.input_mobile_format_warn);
            return;
        }

        progressDialog.show();

        // On success the countdown starts after the toast. On failure the error is reported, no
        // countdown starts, and the label stays enabled for another try.
        RedEnvelopeManager.openRedEnvelope(mobileNumber, new ApiCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                ForcedSetPayPasswordFragment.this.toast(R.string.secure_code_sent_successfully);

                startCountdown();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);

                progressDialog.dismiss();


            }
        });
    }

    private void onCountdownTick() {
        // The label briefly shows 0s before the zero branch replaces it with the resend text.
        --countdownSeconds;
        sendSecureCodeText.setText(countdownSeconds + "s");

        if (countdownSeconds == 0) {
            sendSecureCodeText.setText(R.string.re_send_secure_code);
            sendSecureCodeText.setAlpha(1f);
            sendSecureCodeText.setEnabled(true);

            // Cancelling stops further ticks, and nulling the future makes isCountingDown false so
            // the next tap can send again.
            countdownFuture.cancel(true);
            countdownFuture = null;
        }
    }

    // runs on the scheduler thread, so the tick is handed over to the UI thread
    private void scheduleTick() {
        sendSecureCodeText.post(this::onCountdownTick);
    }


    private boolean isCountingDown() {
        return null != countdownFuture;
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * override
     */
    @Override
    protected boolean onBackPressed() {
        // With unsaved input, the screen closes only when the user confirms in the dialog;
        // otherwise it closes at once.
        if (hasUnsavedInput()) {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContentText(R.string.ask_sure_to_back)
                    .setPositiveListener(this::onBackConfirmed)
                    .show();
        } else {
            finish();
        }
        // Returns false on both paths, after finish has already been called or the dialog has been
        // shown.
        return false;
    }

    private void onBackConfirmed(AlertDialogActions which) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow stops pending ticks, so none posts to the view after destroy, and it turns
        // later startCountdown calls from late callbacks into no-ops.
        scheduler.shutdownNow();
    }
}
