/*
 * Stand-in for the component router library (not served): builds the proxy intent that opens a
 * route (host/path) of a module later, as a notification's content intent; with(context) starts a
 * route now (Navigator), and withApi gives a route api's generated implementation.
 */
package com.xiaojinzi.component.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Router {

    /** The action a proxy intent carries; its data is router://host/path. */
    public static final String ACTION_PROXY = "com.xiaojinzi.component.ROUTER_PROXY";

    public static Navigator with(Context context) {
        return new Navigator(context);
    }

    /** The library's generated implementation of a route api: <Api>RouterApiGenerated beside it. */
    @SuppressWarnings("unchecked")
    public static <T> T withApi(Class<T> api) {
        try {
            return (T) Class.forName(api.getName() + "RouterApiGenerated").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no generated route api for " + api.getName(), e);
        }
    }

    public static ProxyIntentBuilder newProxyIntentBuilder() {
        return new ProxyIntentBuilder();
    }

    public static class ProxyIntentBuilder {

        private final Intent intent = new Intent(ACTION_PROXY);
        private String host = "";
        private String path = "";

        public ProxyIntentBuilder host(String host) {
            this.host = host;
            return this;
        }

        public ProxyIntentBuilder path(String path) {
            this.path = path;
            return this;
        }

        public ProxyIntentBuilder putString(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public ProxyIntentBuilder addIntentFlags(int flags) {
            intent.addFlags(flags);
            return this;
        }

        public Intent buildProxyIntent() {
            return intent.setData(Uri.parse("router://" + host + "/" + path));
        }
    }
}
