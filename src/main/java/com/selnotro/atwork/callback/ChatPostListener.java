/*
 * Single-method callback through which implementers receive a ChatPostMessage.
 */
package com.selnotro.atwork.callback;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

public interface ChatPostListener {
    void onChatPostMessage(ChatPostMessage chatPostMessage);
}
