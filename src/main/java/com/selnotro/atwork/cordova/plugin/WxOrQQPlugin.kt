/*
 * Holds one pending callback, one pending text and one WeChat app id in a companion object. They
 * are shared by every subclass and every instance, and they persist between execute calls until
 * replaced. clearPending resets the callback and the text but leaves the app id unchanged.
 */
package com.selnotro.atwork.cordova.plugin

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

abstract class WxOrQQPlugin: CordovaPlugin() {
    companion object {
        private var pendingCallback: CallbackContext? = null
        private var pendingText: String? = null
        private var appId: String? = null

        /** The WeChat app id that the last WeChat request went out under. */
        fun getAppId(): String? {
            return appId
        }

        fun setAppId(appId: String?) {
            this.appId = appId
        }

        fun getText(): String? {
            return pendingText
        }

        fun getCallback(): CallbackContext? {
            return pendingCallback
        }

        fun clearPending() {
            setCallback(null)
            setText(null)
        }

        fun setText(text: String?) {
            this.pendingText = text
        }

        fun setCallback(text: CallbackContext?) {
            this.pendingCallback = text
        }
    }
}
