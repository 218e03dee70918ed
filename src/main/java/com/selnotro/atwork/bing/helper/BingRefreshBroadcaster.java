package com.selnotro.atwork.bing.helper;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.AppContextHolder;

/**
 * Local broadcasts stay inside this app's process, and each action string must match the
 * receivers' filters exactly.
 */
public class BingRefreshBroadcaster {
    public static void sendRefreshUiAdapter() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("ACTION_REFRESH_UI_ADAPTER"));
    }

    public static void sendRefreshUiTotally() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("ACTION_REFRESH_UI_TOTALLY"));
    }

    /**
     * Lighter refresh aimed at bing reply views, separate from the full UI refresh.
     */
    public static void sendRefreshBingReply() {
        Intent intent = new Intent("ACTION_REFRESH_BING_REPLY_LIGHTLY");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);

    }

    public static void sendRefreshBingCount() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("REFRESH_BING_COUNT"));
    }
}
