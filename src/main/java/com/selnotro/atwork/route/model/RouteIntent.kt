/*
 * Wraps a ready-made Intent as a RouteAction and returns that same Intent for any context.
 */
package com.selnotro.atwork.route.model

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.routeaction.RouteAction

class RouteIntent(private val intent: Intent) : RouteAction() {

    override fun createIntent(context: Context): Intent {
        return intent
    }
}
