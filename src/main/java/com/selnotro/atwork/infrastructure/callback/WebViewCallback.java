package com.selnotro.atwork.infrastructure.callback;

/**
 * What a web view's host hands on (a web view screen, or a plain Context) to steps such as
 * VpnManager.prepareVpn, which act on its behalf.
 */
public interface WebViewCallback {
}
