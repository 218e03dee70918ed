package com.selnotro.atwork.modules.organization.activity;

import com.selnotro.atwork.support.BaseActivity;

/** The list of applications to join the user's organizations, opened from the org-applying notification. */
public class OrgApplyingActivity extends BaseActivity {
}
