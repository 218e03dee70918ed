/*
 * Shows the screen that requests a phone security code by inflating its layout, with no view setup
 * and no back handling of its own.
 */
package com.selnotro.atwork.login.agreement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

public class LoginPhoneSecureCodeFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_request_phone_secure_code, container, false);
    }

    @Override
    protected boolean onBackPressed() {

        // Returning false leaves the back event unhandled, so other handlers can act on it.
        return false;
    }

    @Override
    protected void initViews(View view) {

    }
}
