/*
 * Callback with no arguments, run when a VPN action completes.
 */
package com.selnotro.atwork.vpn.callback;

public interface ActionCallback {
    void execute();
}
