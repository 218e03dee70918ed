package com.selnotro.atwork.support;

/**
 * A single-fragment screen that the start check and the biometric-setting check pass over, as the
 * lock and fallback-login screens must.
 */
public abstract class NoFilterSingleFragmentActivity extends SingleFragmentActivity {

    @Override
    protected boolean shouldInterceptOnStart() {
        return false;
    }

    @Override
    protected boolean shouldCheckBioAuthSetting() {
        return false;
    }
}
