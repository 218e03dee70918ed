package com.selnotro.atwork.support;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * An activity that shows one fragment, made by createFragment, as its whole content.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == getSupportFragmentManager().findFragmentById(android.R.id.content)) {
            Fragment fragment = createFragment();
            // The screen's intent extras are the fragment's arguments unless it was given its own.
            if (null == fragment.getArguments() && null != getIntent().getExtras()) {
                fragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackIntercept()) {
            return;
        }
        super.onBackPressed();
    }

    /** The fragment createFragment made, once added. */
    protected Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Whether this screen takes part in the check made when a screen starts. */
    protected boolean shouldInterceptOnStart() {
        return true;
    }

    /** Whether this screen checks the biometric-authentication setting. */
    protected boolean shouldCheckBioAuthSetting() {
        return true;
    }
}
