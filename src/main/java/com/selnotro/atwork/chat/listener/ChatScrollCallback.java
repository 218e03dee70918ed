/*
 * A single argument-free hook for when scrolling ends; no position is passed.
 */
package com.selnotro.atwork.chat.listener;

public interface ChatScrollCallback {
    void onScrollEnd();
}
