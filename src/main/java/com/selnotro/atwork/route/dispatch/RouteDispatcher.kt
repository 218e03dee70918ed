/*
 * Asks RouteResolver for a route action for the params and runs it with the context. Returns true
 * only when an action was found.
 */
package com.selnotro.atwork.route.dispatch

import android.content.Context
import com.selnotro.atwork.route.model.RouteParams

object RouteDispatcher {
    fun dispatch(context: Context, routeParams: RouteParams): Boolean {
        val routeAction = RouteResolver.resolveRouteAction(routeParams)
        return if (routeAction != null) {
            routeAction.execute2(context)
            true
        } else {
            false
        }
    }
}
