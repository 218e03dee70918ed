package com.velbevan.webview

import android.content.Context
import com.w6s.base.BasicApplication

/**
 * App-wide web settings, applied once at startup on unrestricted devices: remote debugging of web
 * content follows the debug flag.
 */
object WebViewSettings {

    @Volatile
    var contentsDebuggingEnabled: Boolean = false
        private set

    @JvmStatic
    fun setup(context: Context) {
        contentsDebuggingEnabled = BasicApplication.sIsDebug
    }
}
