/*
 * Shows a help page titled by the "params_help_title" extra. The body is chosen by comparing that
 * title with three label strings, and the matching one's info string is displayed. The screen uses
 * no presenter.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;

public class HelpActivityV2 extends BaseMvpActivityV2 {


    Toolbar toolbar;

    TextView contentText;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        contentText = (TextView) findViewById(R.id.content);

        // The toolbar shows this title as passed. A missing extra gives null.
        final String title = getIntent().getStringExtra("params_help_title");

        this.initToolbar(toolbar, true, title);

        String accounts =getString(R.string.cloudLink_accountsOfMobile);
        String accountsInfo = getString(R.string.cloudLink_accountsOfMobileInfo);
        String modifyMobile=  getString(R.string.cloudLink_modifyMobile);;
        String modifyMobileInfo=  getString(R.string.cloudLink_modifyMobileInfo);;
        String transferChair= getString(R.string.cloudLink_transferChair);;
        String transferChairInfo= getString(R.string.cloudLink_transferChairInfo);;

        // equals is called on the resource string, so a null title simply matches nothing. If no
        // label matches, contentText keeps whatever the layout set. The checks are separate ifs,
        // so if two labels were equal the later match would win.
        if (accounts.equals(title)) {
            contentText.setText(accountsInfo);
        }
        if (modifyMobile.equals(title)) {
            contentText.setText(modifyMobileInfo);
        }
        if (transferChair.equals(title)) {
            contentText.setText(transferChairInfo);
        }
    }



    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter, so it returns null.
        return null;
    }
}
