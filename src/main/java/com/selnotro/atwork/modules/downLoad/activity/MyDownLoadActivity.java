package com.selnotro.atwork.modules.downLoad.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.filesearch.DownloadFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The download center: the files downloaded here, on the tabs of DownloadFragment. */
public class MyDownLoadActivity extends SingleFragmentActivity {

    /** The tab shown; the pages other than it are made again when the list changes. */
    public static int currentTab = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context, MyDownLoadActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new DownloadFragment();
    }
}
