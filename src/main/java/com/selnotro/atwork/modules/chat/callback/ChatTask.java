/*
 * Chat task with a start entry point and a callback that takes a ready chat context.
 */
package com.selnotro.atwork.modules.chat.callback;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatContext;

public interface ChatTask {

    void onMessageReady(ChatContext chatContext);

    void start();
}
