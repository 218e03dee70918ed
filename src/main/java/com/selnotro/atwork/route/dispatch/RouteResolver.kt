package com.selnotro.atwork.route.dispatch

import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.routeaction.UriOpenRouteAction

/**
 * Picks the route action for a route's params. A link in an app scheme (not a web page or a file)
 * is a route: it opens the screen that claims it. Web and file URLs are no route; callers open
 * them in a web view.
 */
class RouteResolver {
    companion object {
        private val PAGE_SCHEMES = setOf("http", "https", "file")

        @JvmStatic
        fun canHandle(routeParams: RouteParams): Boolean = resolveRouteAction(routeParams) != null

        @JvmStatic
        fun resolveRouteAction(routeParams: RouteParams): RouteAction? {
            val scheme = routeParams.uri?.scheme?.lowercase() ?: return null
            return if (scheme in PAGE_SCHEMES) null else UriOpenRouteAction(routeParams)
        }
    }
}
