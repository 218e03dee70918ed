/*
 * Mutable pair of unread and mention counters, both starting at zero.
 */
package com.selnotro.atwork.modules.chat.data;

public class ChatCounter {
    public int unreadCount = 0;
    public int mentionCount = 0;
}
