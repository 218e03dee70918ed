/*
 * Wraps a Context so it can be passed to VpnManager.prepareVpn as its WebViewCallback.
 */
package com.selnotro.atwork.vpn.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.callback.WebViewCallback;

public final class VpnContextHolder implements WebViewCallback {
    public final Context context;

    public VpnContextHolder(Context context) {
        this.context = context;
    }
}
