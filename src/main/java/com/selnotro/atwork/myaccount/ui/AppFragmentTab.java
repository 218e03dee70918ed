package com.selnotro.atwork.myaccount.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.AppContextHolder;

/** The main screen's tabs, which depend on the current organization's settings. */
public class AppFragmentTab extends Fragment {

    /** Broadcast (in this process) when the tabs must be rebuilt. */
    public static final String ACTION_REFRESH_TABS = "ACTION_REFRESH_TABS";

    public static void refreshTabs() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent(ACTION_REFRESH_TABS));
    }

    public static void refresh() {
        refreshTabs();
    }

    public static void refreshTab() {
        refreshTabs();
    }

    /** The tabs keep nothing of the organization left: its apps are reset by the switch (AppHelper2.reset). */
    public static void clearCache() {
    }

    /** Builds the current organization's tabs again. */
    public void reloadData() {
        refreshTabs();
    }
}
