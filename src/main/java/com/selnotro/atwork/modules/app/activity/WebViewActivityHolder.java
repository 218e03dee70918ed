/*
 * Wraps a WebViewActivity in a final field so it can be passed wherever a WebViewCallback is
 * expected.
 */
package com.selnotro.atwork.modules.app.activity;

import com.selnotro.atwork.infrastructure.callback.WebViewCallback;

/**
 * WebViewActivity 代理持有类
 */
public final class WebViewActivityHolder implements WebViewCallback {

    public final WebViewActivity activity;

    public WebViewActivityHolder(WebViewActivity activity) {
        this.activity = activity;
    }
}
