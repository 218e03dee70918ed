package com.selnotro.atwork.chat.listener;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

public interface PostTypeMessageCallback {
    /**
     * Gets a single PostTypeMessage, despite the parameter name messageList.
     */
    void onPostTypeMessage(PostTypeMessage messageList);
}
