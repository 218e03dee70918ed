package com.selnotro.atwork.services.support

import android.content.Context

/**
 * Holds the application context for the support services, set once at startup.
 */
object SupportManager {

    @Volatile
    var appContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
