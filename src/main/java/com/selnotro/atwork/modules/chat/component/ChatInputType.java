package com.selnotro.atwork.modules.chat.component;

/**
 * What the chat input bar takes at the moment: typed text, or voice through the record panel.
 */
public enum ChatInputType {
    Text,
    Voice
}
