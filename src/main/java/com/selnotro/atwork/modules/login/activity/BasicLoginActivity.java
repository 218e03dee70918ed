package com.selnotro.atwork.modules.login.activity;

import com.selnotro.atwork.support.BaseActivity;

/**
 * Base of the login screens. W6sApplication.exitAll finishes a login screen itself instead of
 * sending it through MainActivity's exit intent.
 */
public abstract class BasicLoginActivity extends BaseActivity {
}
