package com.selnotro.atwork.api.sdk;

/**
 * The failure half every API callback shares: errorCode is the network, HTTP or server status
 * (see ResponseDispatcher), errorMsg the text that came with it.
 */
public interface BaseCallback {

    void networkFail(int errorCode, String errorMsg);
}
