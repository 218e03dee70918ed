package com.selnotro.atwork.wallet.mywallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;
import com.selnotro.atwork.oct.R;

/**
 * The pay password dialog: shows what is paid (an amount, and to whom) or, when a mobile is
 * changed, only the prompt, and hands the six digits to the listener once all are typed.
 */
public class PayPasswordFragment extends DialogFragment {

    public enum PayPasswordMode {
        /** Paying from the wallet balance: the amount is shown. */
        PAY_BALANCE,
        /** Paying a transaction: the amount and the receiver are shown. */
        PAY_WITH_TRANSACTION_INFO,
        /** Confirming a mobile change: only the prompt. */
        MODIFY_MOBILE
    }

    public interface OnPasswordInputListener {
        void onPasswordInput(String password);
    }

    private static final String ARG_MODE = "ARG_MODE";
    private static final String ARG_MONEY = "ARG_MONEY";
    private static final String ARG_TARGET = "ARG_TARGET";

    private OnPasswordInputListener passwordInputListener;

    public void putArguments(PayPasswordMode mode, String money, String targetName) {
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode.name());
        args.putString(ARG_MONEY, money);
        args.putString(ARG_TARGET, targetName);
        setArguments(args);
    }

    /** putArguments, as some screens name it. */
    public void setPayData(PayPasswordMode mode, String money, String targetName) {
        putArguments(mode, money, targetName);
    }

    public void setPasswordInputListener(OnPasswordInputListener listener) {
        this.passwordInputListener = listener;
    }

    /** setPasswordInputListener, as some screens name it. */
    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        setPasswordInputListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pay_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView moneyText = view.findViewById(R.id.tv_pay_money);
        TextView targetText = view.findViewById(R.id.tv_pay_target);
        PayPsdInputView passwordInput = view.findViewById(R.id.et_pay_password);

        Bundle args = getArguments();
        PayPasswordMode mode = PayPasswordMode.MODIFY_MOBILE;
        if (null != args && null != args.getString(ARG_MODE)) {
            mode = PayPasswordMode.valueOf(args.getString(ARG_MODE));
        }
        String money = null == args ? null : args.getString(ARG_MONEY);
        String target = null == args ? null : args.getString(ARG_TARGET);

        moneyText.setVisibility(PayPasswordMode.MODIFY_MOBILE != mode && !TextUtils.isEmpty(money) ? View.VISIBLE : View.GONE);
        moneyText.setText(money);
        targetText.setVisibility(PayPasswordMode.PAY_WITH_TRANSACTION_INFO == mode && !TextUtils.isEmpty(target) ? View.VISIBLE : View.GONE);
        targetText.setText(target);

        passwordInput.setOnPasswordInputDoneListener(password -> {
            if (null != passwordInputListener) {
                passwordInputListener.onPasswordInput(password);
            }
        });
        passwordInput.requestFocus();
    }
}
