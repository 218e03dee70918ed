/*
 * Lets a producer hand a PostTypeMessage back to its caller through one callback method.
 */
package com.selnotro.atwork.chat.listener;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

public interface PostTypeMessageCallback {
    /**
     * Gets a single PostTypeMessage.
     */
    void onPostTypeMessage(PostTypeMessage message);
}
