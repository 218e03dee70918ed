package com.selnotro.atwork.myaccount.ui;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.AppContextHolder;

/** The main screen's tabs, which depend on the current organization's settings. */
public final class AppFragmentTab {

    /** Broadcast (in this process) when the tabs must be rebuilt. */
    public static final String ACTION_REFRESH_TABS = "ACTION_REFRESH_TABS";

    private AppFragmentTab() {
    }

    public static void refreshTabs() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent(ACTION_REFRESH_TABS));
    }

    public static void refresh() {
        refreshTabs();
    }

    public static void refreshTab() {
        refreshTabs();
    }
}
