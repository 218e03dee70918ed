package com.selnotro.atwork.audio.voice.recorder;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.AppContextHolder;

/**
 * Tells the chat screens, through an in-process broadcast, that sessions or messages changed and
 * their lists must be read again.
 */
public final class ChatMessageHelper {

    public static final String ACTION_REFRESH_SESSION_LIST = "ACTION_REFRESH_SESSION_LIST";

    public static final String ACTION_REFRESH_MESSAGE_LIST = "ACTION_REFRESH_MESSAGE_LIST";

    private ChatMessageHelper() {
    }

    private static void send(String action) {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(new Intent(action));
    }

    public static void refreshSessionList() {
        send(ACTION_REFRESH_SESSION_LIST);
    }

    public static void refreshMessageList() {
        send(ACTION_REFRESH_MESSAGE_LIST);
    }

    public static void refresh() {
        refreshSessionList();
    }

    public static void refreshChats() {
        refreshSessionList();
    }

    public static void refreshChatList() {
        refreshSessionList();
    }

    public static void notifyRefresh() {
        refreshSessionList();
    }

    public static void notifyChanged() {
        refreshSessionList();
    }

    /** Messages pulled while offline have been stored; the session list shows them now. */
    public static void onOfflinePullFinished() {
        refreshSessionList();
    }
}
