package com.selnotro.atwork.biometric.route

import android.content.Context

interface RouteListener {
    /**
     * Callers that give no timeout pass -1.
     */
    fun onTimeout(timeout: Long = -1)
    fun onShow(context: Context, route: TaggedIntentRoute? = null)
}
