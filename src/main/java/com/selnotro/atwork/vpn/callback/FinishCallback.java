/*
 * Callback with no arguments, signalled when a VPN-related step finishes.
 */
package com.selnotro.atwork.vpn.callback;

public interface FinishCallback {

    void onFinished();
}
