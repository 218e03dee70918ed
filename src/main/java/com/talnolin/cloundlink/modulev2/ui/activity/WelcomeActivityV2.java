/*
 * Welcome screen with three click handlers. Join meeting only shows an error toast. Login replaces
 * this screen with the login activity. Login settings opens the settings activity on top of this
 * one. No presenter is created.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.view.View;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.common.utils.ToastUtils;

public class WelcomeActivityV2 extends BaseMvpActivityV2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public void joinMeetingOnClick(View view) {
        ToastUtils.showToast(getString(R.string.cloudLink_login_gongnengError));
    }

    public void loginOnClick(View view) {
        Intent intent = new Intent(WelcomeActivityV2.this, LoginActivityV2.class);
        startActivity(intent);
        // This screen is finished so that Back from the login screen does not return to it.
        finish();
    }

    public void loginSettingOnClick(View view) {
        Intent intent = new Intent(WelcomeActivityV2.this, LoginSettingActivityV2.class);
        // This screen is not finished, so Back from the settings screen returns here.
        startActivity(intent);
    }
}
