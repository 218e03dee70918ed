/*
 * Hands the ChatDetailFragment.ChatModel to code that holds only this interface.
 */
package com.selnotro.atwork.chat.listener;

import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;

public interface ChatModelProvider {
    ChatDetailFragment.ChatModel getChatModel();
}
