package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.List;

/**
 * A row of the chat that shows a message: bound to one message, or to a run of them, and refreshed
 * in part (the payloads say what changed, such as a ChatDetailItemDataRefreshPayload).
 */
public interface ChatItemView {

    void bindMessage(ChatPostMessage chatPostMessage);

    void bindMessages(List<ChatPostMessage> chatPostMessages);

    void refreshWithPayloads(ChatPostMessage chatPostMessage, List<Object> payloads);
}
