package com.selnotro.atwork.utils

import org.apache.cordova.CallbackContext

/** Answers a web page's plug-in call. */
object CordovaHelper {

    /** Sends the result to the page as a JSON object. */
    @JvmStatic
    fun doSuccess(result: Any, callbackContext: CallbackContext) {
        callbackContext.success(result)
    }
}
