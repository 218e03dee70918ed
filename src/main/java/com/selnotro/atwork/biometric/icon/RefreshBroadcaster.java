/*
 * Sends an app-local broadcast with the action "ACTION_REFRESH" through LocalBroadcastManager, so
 * only receivers registered with it inside this process get it.
 */
package com.selnotro.atwork.biometric.icon;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.AppContextHolder;

public final class RefreshBroadcaster {
    public static final void sendRefreshBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getContext());
        Intent intent = (new Intent("ACTION_REFRESH"));
        broadcastManager.sendBroadcast(intent);
    }
}
