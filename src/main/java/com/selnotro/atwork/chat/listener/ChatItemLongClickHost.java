/*
 * Lets a view accept a ChatItemLongClickListener for long-press events.
 */
package com.selnotro.atwork.chat.listener;

public interface ChatItemLongClickHost {
    void setChatItemLongClickListener(ChatItemLongClickListener chatItemLongClickListener);
}
