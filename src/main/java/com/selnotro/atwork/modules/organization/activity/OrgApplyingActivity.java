package com.selnotro.atwork.modules.organization.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.organization.applying.ui.OrgApplyingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The list of applications to join the user's organizations, opened from the org-applying notification. */
public class OrgApplyingActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, OrgApplyingActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new OrgApplyingFragment();
    }
}
