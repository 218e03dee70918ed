/*
 * Operations a listener in the biometric route package provides: timeouts, showing, exempt class
 * names, skipped identifiers, verify time and pending route actions. onTimeout defaults to -1 and
 * onShow to no route.
 */
package com.selnotro.atwork.biometric.route

import android.content.Context

interface RouteListener {
    fun onTimeout(timeout: Long = -1)
    fun onShow(context: Context, route: TaggedIntentRoute? = null)
    fun addExemptClassName(className: String)
    fun removeSkippedIdentifier(identifier: String)
    fun addSkippedIdentifier(identifier: String)
    fun recordVerifyTime()
    fun hasPendingRouteAction(): Boolean
    fun onRouteProceed(context: Context)
    fun onRouteResume(context: Context)
}
