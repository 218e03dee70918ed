/*
 * Shows a single RecentDocsFragment as the activity's only screen; createFragment builds it with
 * the argument 0.
 */
package com.velbevan.workplus.module.docs_center.activity;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.support.SingleFragmentActivity;
import com.prirator.ui.protal.RecentDocsFragment;

public final class DocRecentUseActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new RecentDocsFragment(0);
    }
}
