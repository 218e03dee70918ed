package com.selnotro.atwork.ui.itemcallback;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * Which messages are restricted: a message that burns once read may only be read, not copied, played
 * aloud elsewhere, forwarded or kept.
 */
public class MessageRestrictionHelper {

    public static class HeadIconLoader {

        public static boolean isRestricted(ChatPostMessage message) {
            return null != message && message.isBurn();
        }
    }
}
