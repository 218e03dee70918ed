package com.selnotro.atwork.utils;

import org.apache.cordova.CallbackContext;

/** Hands a plug-in's result to the page that asked for it. */
public final class PluginResultSender {

    private PluginResultSender() {
    }

    public static void send(Object result, CallbackContext callbackContext) {
        callbackContext.success(result);
    }
}
