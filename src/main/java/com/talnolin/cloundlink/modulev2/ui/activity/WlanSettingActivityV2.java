/*
 * Static WLAN settings screen. It only inflates its layout and sets the toolbar title; it loads no
 * data and creates no presenter.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;

public class WlanSettingActivityV2 extends BaseMvpActivityV2{

    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wlan_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, true, getString(R.string.cloudLink_WLAN));
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }
}
