/*
 * A device certificate screen whose toolbar offers an add action that opens AddCertifyActivityV2.
 * The toolbar is given a title and the add menu, then becomes the support action bar. After that,
 * the options-menu callbacks below supply the add item and handle taps on it.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;

public class DeviceCertifyActivityV2 extends BaseMvpActivityV2 {

    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_certify;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, true, getString(R.string.cloudLink_login_deviceCertificate));
        toolbar.inflateMenu(R.menu.menu_activity_add);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void initComponent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the add menu into the activity's options menu; returning true makes it shown in
        // the toolbar.
        getMenuInflater().inflate(R.menu.menu_activity_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add) {
            startActivity(new Intent(this, AddCertifyActivityV2.class));
        }
        // The result of super is returned even after the add item is handled, so the base class
        // still receives every selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
