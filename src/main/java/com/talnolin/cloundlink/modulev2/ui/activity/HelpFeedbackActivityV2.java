/*
 * Menu screen with four rows. The feedback row opens FeedbackActivityV2. Each of the other three
 * rows passes its own left label to HelpActivityV2 as "params_help_title", and HelpActivityV2
 * matches that label against its strings to pick the body text.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.allen.library.SuperTextView;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.utils.ActivityLauncher;

public class HelpFeedbackActivityV2 extends BaseMvpActivityV2 implements View.OnClickListener {


    Toolbar toolbar;

    SuperTextView accountsItem;
    SuperTextView modifyMobileItem;
    SuperTextView transferChairItem;
    SuperTextView feedbackItem;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_feedback;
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

        accountsItem = (SuperTextView) findViewById(R.id.accounts_of_mobile);
        modifyMobileItem = (SuperTextView) findViewById(R.id.modify_mobile);
        transferChairItem = (SuperTextView) findViewById(R.id.transfer_chair);
        feedbackItem = (SuperTextView) findViewById(R.id.feedback);

        // All four rows share this activity's onClick, which dispatches on view id.
        accountsItem.setOnClickListener(HelpFeedbackActivityV2.this);
        modifyMobileItem.setOnClickListener(HelpFeedbackActivityV2.this);
        transferChairItem.setOnClickListener(HelpFeedbackActivityV2.this);
        feedbackItem.setOnClickListener(HelpFeedbackActivityV2.this);

        this.initToolbar(toolbar, true, getString(R.string.cloudLink_mine_helpFeedback));
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // title stays "" for the feedback row and for any other id, so only the three help rows
        // reach the launch below.
        String title = "";
        if (id == R.id.feedback) {
            ActivityLauncher.startActivity(HelpFeedbackActivityV2.this, FeedbackActivityV2.class);
        } else if (id == R.id.accounts_of_mobile) {
            title = accountsItem.getLeftString();
        } else if (id == R.id.modify_mobile) {
            title = modifyMobileItem.getLeftString();
        } else if (id == R.id.transfer_chair) {
            title = transferChairItem.getLeftString();
        }

        // A help row whose label is empty or null is skipped, so it opens no help page.
        if (!TextUtils.isEmpty(title)) {
            Bundle params = new Bundle();
            // The key must match the "params_help_title" extra that HelpActivityV2 reads.
            params.putString("params_help_title", title);
            ActivityLauncher.startActivityWithExtras(HelpFeedbackActivityV2.this, HelpActivityV2.class, params);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
