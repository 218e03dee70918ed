/*
 * A pair of hooks, one for the start of a chat load and one for its finish.
 */
package com.selnotro.atwork.chat.listener;

public interface ChatLoadCallback {
    void onLoadStart();

    void onLoadFinish();
}
