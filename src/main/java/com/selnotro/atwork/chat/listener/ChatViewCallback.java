/*
 * Two argument-free view hooks, one for a refresh and one for load completion.
 */
package com.selnotro.atwork.chat.listener;

public interface ChatViewCallback {

    void onRefresh();
    void onLoadComplete();
}
