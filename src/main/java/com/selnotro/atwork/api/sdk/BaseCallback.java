package com.selnotro.atwork.api.sdk;

/**
 * The failure half every API callback shares: errorCode is the network, HTTP or server status
 * (see ResponseDispatcher), errorMsg the text that came with it.
 */
public interface BaseCallback {

    void networkFail(int errorCode, String errorMsg);

    /** A failure found after the exchange itself succeeded; by default told as networkFail. */
    default void onFailed(int errorCode, String errorMsg) {
        networkFail(errorCode, errorMsg);
    }
}
