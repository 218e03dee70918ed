/*
 * Shows the biometric business agreement and, when the user agrees, enables biological auth
 * through AuthTasks. On success it hands the FaceBizInfo it was given back to the host activity
 * with RESULT_OK and closes. Any back action finishes the activity with RESULT_CANCELED. The
 * fragment's arguments must carry LoginSignAgreementActivity.EXTRA_FACE_BIZ_INFO.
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

public class FaceBizAgreementFragment extends BaseSignAgreementFragment {

    /**
     * Set in onAttach. setResult and finish go through this reference.
     */
    private Activity activity;
    private FaceBizInfo faceBizInfo;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    void signAgreement() {
        AuthTasks.enableBiologicalAuth(getActivity(), new ApiCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error the screen stays open with the loading dialog dismissed, so the user
                // can tap agree again.
                ErrorHandleUtil.handleError(errorCode, errorMsg);
                loadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                // The FaceBizInfo read from the arguments is passed back unchanged.
                intent.putExtra(LoginSignAgreementActivity.EXTRA_FACE_BIZ_INFO, faceBizInfo);
                activity.setResult(Activity.RESULT_OK, intent);
                loadingDialog.dismissLoading();
                finish();
            }
        });
    }

    @Override
    void onLogout() {

    }

    @Override
    String getAgreementUrl() {
        return AuthApi.getBizAgreementUrl(getActivity());
    }

    @Override
    String getAgreementTitle() {
        return getString(R.string.biz_protocol_agreement);
    }

    /**
     * Replaces the base confirmation dialog. The back key, the back button and the reject text all
     * cancel immediately, so onLogout is never reached.
     */
    @Override
    public boolean onBackPressed() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        return true;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before the base inflates the layout. getArguments() must be non-null here or this
        // line throws.
        faceBizInfo = getArguments().getParcelable(LoginSignAgreementActivity.EXTRA_FACE_BIZ_INFO);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton.setOnClickListener(this::onBackClicked);
    }
}
