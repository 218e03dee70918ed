/*
 * Shows the face-biometric business agreement and, when the user signs it, submits the biometric
 * token to the server. The token and the FaceBizInfo are read from the fragment arguments when the
 * view is created, so they must be present before any signing happens. On success, the info is
 * handed back to the host activity with RESULT_OK. Logout, the back button and system back each
 * end the host activity with RESULT_CANCELED instead.
 */
package com.selnotro.atwork.login.agreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.auth2.AuthApi;
import com.selnotro.atwork.api.sdk.auth2.AuthTasks;
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class FaceBizAgreementFragment2 extends BaseSignAgreementFragment{

    /**
     * Captured in onAttach so that results and finish() act on the host activity rather than only
     * on this fragment.
     */
    private Activity activity;
    private String token;
    private FaceBizInfo bizInfo;

    public FaceBizAgreementFragment2() {

    }

    @Override
    String onGetAgreementUrl() {
        return AuthApi.getBizAgreementUrl(getActivity());
    }

    @Override
    String onGetAgreementTitle() {
        return getString(R.string.biz_protocol_agreement);
    }

    @Override
    void onSignAgreement() {
        // The token is filled in by onCreateView, so signing only works once the view has been
        // created.
        AuthTasks.submitBiometric(getActivity(), token, new ApiCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Both callbacks dismiss loadingDialog, so it closes whether the submit fails or
                // succeeds.
                ErrorHandleUtil.handleError(errorCode, errorMessage);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                // The caller reads the same FaceBizInfo back from the result intent under
                // EXTRA_FACE_BIZ_INFO.
                intent.putExtra(LoginSignAgreementActivity.EXTRA_FACE_BIZ_INFO, bizInfo);
                activity.setResult(Activity.RESULT_OK, intent);
                loadingDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    void onLogout() {
        // Logging out counts as declining the agreement, so nothing is returned to the caller.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set with the info under EXTRA_FACE_BIZ_INFO and the token under
        // EXTRA_FACE_BIZ_TOKEN before the view is created.
        bizInfo = getArguments().getParcelable(LoginSignAgreementActivity.EXTRA_FACE_BIZ_INFO);
        token = getArguments().getString(LoginSignAgreementActivity.EXTRA_FACE_BIZ_TOKEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sends the on-screen back button through onBackPressed, so it behaves the same as system
        // back.
        backButton.setOnClickListener(v -> {
            onCancelClick(v);
        });
    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        // Returning true marks the back event as handled.
        return true;
    }
}
