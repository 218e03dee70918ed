package com.velbevan.webview

import android.content.Context

/**
 * Picks the web engine at startup. The X5 kernel is not shipped in this build, so the system
 * WebView is the engine and x5Ready stays false.
 */
object WebViewHelper {

    @Volatile
    var x5Ready: Boolean = false
        private set

    @Volatile
    var initialized: Boolean = false
        private set

    @JvmStatic
    fun initX5(context: Context) {
        x5Ready = false
        initialized = true
    }
}
