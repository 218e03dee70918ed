package com.selnotro.atwork.modules.chat.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * What the chat screen does for others: clearing a chat tells an open chat screen to drop the
 * messages it shows.
 */
public class ChatDetailController {

    public static final String ACTION_CLEAR_CHAT_DATA = "ACTION_CLEAR_CHAT_DATA";

    public static final String DATA_SESSION_ID = "DATA_SESSION_ID";

    /** Broadcasts that the chat with this session id was cleared. */
    public static void clearChatData(Context context, String sessionId) {
        Intent intent = new Intent(ACTION_CLEAR_CHAT_DATA);
        intent.putExtra(DATA_SESSION_ID, sessionId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
