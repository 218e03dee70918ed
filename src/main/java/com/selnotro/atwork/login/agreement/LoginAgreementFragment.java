package com.selnotro.atwork.login.agreement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.auth2.AuthApi;
import com.selnotro.atwork.api.sdk.auth2.AuthTasks;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.AgreementManager;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;

/**
 * Agreement screen shown at login; it tracks an "agreement being signed" flag until the user signs
 * or logs out.
 */
public class LoginAgreementFragment extends BaseSignAgreementFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_sign_agreement, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting the flag as soon as the view exists keeps it on for as long as the agreement is
        // showing.
        PersonalShareInfo.getInstance().setSigningAgreement(getActivity(), true);
    }

    @Override
    String getAgreementTitle() {
        return getString(R.string.user_agreement);
    }

    @Override
    String getAgreementUrl() {
        return AuthApi.getAgreementUrl(getActivity());
    }

    /**
     * Clears the signing flag and login user, then opens the account login screen if BeeWorks is
     * configured with account login enabled.
     */
    @Override
    void onLogout() {
        PersonalShareInfo.getInstance().setSigningAgreement(getActivity(), false);
        LoginUserLoader.clearLoginUser();

        BeeWorks beeWorks = BeeWorks.getInstance();
        if (beeWorks.isConfigured() && beeWorks.config.loginConfig.getAccountConfig().isEnabled()) {
            startActivity(AccountLoginActivity.newIntent(activity));

        } else {
            startActivity(LoginWithAccountActivity.newIntent(activity));
        }

        // Finishing stops the user from navigating back to the agreement after logging out.
        activity.finish();
    }

    @Override
    void signAgreement() {
        // The loading dialog is dismissed on both paths; on error the signing flag stays set.
        AuthTasks.signAgreement(getActivity(), new ApiCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess() {
                // The application context stays usable even if the fragment's activity is gone
                // when the callback runs.
                PersonalShareInfo.getInstance().setAgreementSigned(AppContextHolder.getContext(), true);
                PersonalShareInfo.getInstance().setSigningAgreement(AppContextHolder.getContext(), false);

                AgreementManager.agreementSigned = true;
                loadingDialog.dismiss();

                // Closes the screen only after the signed state is saved in both places.
                finish();
            }
        });
    }
}
