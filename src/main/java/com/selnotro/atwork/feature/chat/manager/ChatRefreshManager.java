package com.selnotro.atwork.feature.chat.manager;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.w6s.AppContextHolder;

/** Tells the open chat that a message's state changed, so it reads its messages again. */
public class ChatRefreshManager {

    private static final ChatRefreshManager INSTANCE = new ChatRefreshManager();

    public static ChatRefreshManager getInstance() {
        return INSTANCE;
    }

    /** The message travels under ChatDetailFragment.EXTRA_NEW_MESSAGE in a message-list refresh. */
    public void refresh(ChatPostMessage message) {
        Intent intent = new Intent(ChatMessageHelper.ACTION_REFRESH_MESSAGE_LIST);
        intent.putExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE, message);
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(intent);
    }
}
