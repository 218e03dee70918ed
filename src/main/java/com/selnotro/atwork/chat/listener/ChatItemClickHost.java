/*
 * Lets a view accept a ChatItemClickListener for item click events.
 */
package com.selnotro.atwork.chat.listener;

public interface ChatItemClickHost {
    void setChatItemClickListener(ChatItemClickListener chatItemClickListener);
}
