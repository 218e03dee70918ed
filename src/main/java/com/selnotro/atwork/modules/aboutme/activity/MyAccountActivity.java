package com.selnotro.atwork.modules.aboutme.activity;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.myaccount.ui.MyAccountFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The user's own profile (MyAccountFragment) on a screen of its own. */
public class MyAccountActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new MyAccountFragment();
    }
}
