/*
 * Lets a component be given a ChatPostListener through setReSendListener.
 */
package com.selnotro.atwork.chat.listener;

import com.selnotro.atwork.callback.ChatPostListener;

public interface ReSendHost {
    void setReSendListener(ChatPostListener chatPostListener);
}
