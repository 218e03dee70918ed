package com.selnotro.atwork.modules.monitor.tingyun

import android.content.Context

/**
 * Starts the app-performance monitor with BeeWorks' key. The monitor's SDK is not part of this
 * build: start only records that it was asked for.
 */
object TingyunManager {

    var appKey: String? = null
        private set

    var enabled: Boolean = false
        private set

    var started: Boolean = false
        private set

    fun appKey(key: String): TingyunManager {
        appKey = key
        return this
    }

    fun enable(enable: Boolean): TingyunManager {
        enabled = enable
        return this
    }

    fun start(context: Context) {
        started = enabled && !appKey.isNullOrEmpty()
    }
}
