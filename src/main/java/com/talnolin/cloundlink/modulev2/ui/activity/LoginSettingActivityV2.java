package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.utils.CommonUtils2;

/**
 * 功能：登录页面的设置
 */
public class LoginSettingActivityV2 extends BaseMvpActivityV2 {
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_setting;
    }

    public void copyrightStatementOnClick(View view) {
            if(CommonUtils2.isNotFastClick()) {
                startActivity(new Intent(this, CopyrightNoticeActivityV2.class));
            }
    }

    public void deviceCertifyOnClick(View view) {
        if(CommonUtils2.isNotFastClick()) {
            startActivity(new Intent(this, DeviceCertifyActivityV2.class));
        }
    }

    public void feedbackOnClick(View view) {
        if(CommonUtils2.isNotFastClick()) {
            Intent intent = new Intent(this, FeedbackActivityV2.class);
            // 标记为登录前进入反馈页面
            intent.putExtra("before_login", true);
            startActivity(intent);
        }
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        // Shows the login-settings title on the toolbar.
        initToolbar(toolbar, true, getString(R.string.cloudLink_login_loginSetting));
    }

    public void privacyStatementOnClick(View view) {
        if(CommonUtils2.isNotFastClick()) {
            startActivity(new Intent(this, PrivacyStatementActivityV2.class));
        }
    }

    public void serverSettingOnClick(View view) {
        if(CommonUtils2.isNotFastClick()) {
            startActivity(new Intent(this, ServerSettingActivityV2.class));
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null; this screen has no presenter.
        return null;
    }
}
