/*
 * Shows a menu page with the wallet's mobile number and three rows, each opening another activity:
 * changing the password, the ACTION_BIND mode of WalletForcedSetPayPasswordActivity, and binding a
 * mobile. The number is first read from the locally cached wallet when the view is created. It is
 * then refreshed from RedEnvelopeManager.queryWalletAccountAsync in every onStart, so it is
 * fetched again when the user returns from one of the opened screens.
 */
package com.selnotro.atwork.wallet.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.infrastructure.model.wallet.Wallet;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class WalletPayManagerFragment extends BaseFragment {

    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout modifyPayPasswordLayout;
    private RelativeLayout findPayPasswordLayout;
    private RelativeLayout modifyMobileLayout;
    private TextView mobileText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_pay_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and the title and mobile setup use the view fields filled by bindViews, so
        // they run after the super call.
        registerListener();
        updateTitleAndMobile();
    }

    @Override
    protected void bindViews(final View view) {
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleText = view.findViewById(R.id.title_bar_common_title);
        modifyPayPasswordLayout = view.findViewById(R.id.rl_modify_pay_password);
        findPayPasswordLayout = view.findViewById(R.id.rl_find_pay_password);
        modifyMobileLayout = view.findViewById(R.id.rl_modify_mobile);
        mobileText = view.findViewById(R.id.tv_mobile);
    }

    private void updateTitleAndMobile() {
        titleText.setText(R.string.pay_password_manager);

        Wallet wallet = PersonalShareInfo.getInstance().getWallet(getActivity());
        // With no cached wallet, the mobile label keeps the text the layout gives it until the
        // query in onStart returns.
        if (wallet != null) {
            mobileText.setText(wallet.mobile);
        }
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * on click listener
     */
    private void registerListener() {
        backButton.setOnClickListener((v) -> onBackPressed());
        modifyPayPasswordLayout.setOnClickListener(this::openChangePayPassword);
        findPayPasswordLayout.setOnClickListener(this::openFindPayPassword);
        modifyMobileLayout.setOnClickListener(this::openBindMobile);
    }

    private void openChangePayPassword(View v) {
        Intent intent = ChangeWalletPayPasswordActivity.newIntent(getActivity());
        startActivity(intent);
    }

    private void openFindPayPassword(View v) {
        // Opens the forced-set screen in ACTION_BIND mode with null as its third argument.
        Intent intent = WalletForcedSetPayPasswordActivity.newIntent(getActivity(), WalletForcedSetPayPasswordActivity.ActionCode.ACTION_BIND, null);
        startActivity(intent);
    }

    private void openBindMobile(View v) {
        Intent intent = WalletBindMobileActivity.newIntent(getActivity(), WalletBindMobileActivity.ActionCode.ACTION_BIND);
        startActivity(intent);
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * request
     */
    private void loadWalletInfo() {


        // Runs on every onStart. On success the fetched mobile replaces the cached value shown
        // earlier; on failure the error is reported and the label keeps its current text.
        RedEnvelopeManager.queryWalletAccountAsync(new ApiCallback3<Wallet>() {
            @Override
            public void onSuccess(Wallet result) {
                mobileText.setText(result.mobile);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
            }
        });
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * override
     */
    @Override
    protected boolean onBackPressed() {
        // Back just closes the page, since it holds no input; false is returned after finish.
        finish();
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so the cached number shows first and the fetched one
        // replaces it when it arrives.
        loadWalletInfo();
    }
}
