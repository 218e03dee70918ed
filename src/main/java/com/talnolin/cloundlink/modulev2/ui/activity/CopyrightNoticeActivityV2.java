package com.talnolin.cloundlink.modulev2.ui.activity;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.utils.CommonUtils2;

public class CopyrightNoticeActivityV2 extends BaseMvpActivityV2 {

    TextView versionText;

    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copyright_notice;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        versionText = findViewById(R.id.tv_version);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, true, getString(R.string.cloudLink_login_copyrightNotice));
        // Joins the app name and the version name from CommonUtils2 with two spaces. Because the
        // text is built by concatenation, the i18n lint warning is suppressed.
        versionText.setText(getString(R.string.app_name) + "  " + CommonUtils2.getVersionName(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
