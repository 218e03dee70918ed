/*
 * Base for route actions: by default execute2 starts whatever createIntent returns, and does
 * nothing when it returns null, as the default does.
 */
package com.selnotro.atwork.routeaction

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.route.model.RouteParams

abstract class RouteAction(val request: RouteParams? = null) {

    open fun execute2(context: Context) {
        createIntent(context)?.let {
            context.startActivity(it)
        }
    }

    open fun createIntent(context: Context):Intent? {
        return null
    }
}
