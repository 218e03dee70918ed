package com.selnotro.atwork.manager;

import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;

/**
 * The cached chat lists. A screen that changed what they show (read a bing, for one) asks for a
 * refresh, and the session list reads its data again.
 */
public class ChatCacheManager {

    private static final ChatCacheManager INSTANCE = new ChatCacheManager();

    private ChatCacheManager() {
    }

    public static ChatCacheManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        ChatMessageHelper.refreshSessionList();
    }
}
