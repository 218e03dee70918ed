/*
 * Passes the route's uri to AppLaunchUtil to open; with no request or no uri it does nothing.
 */
package com.selnotro.atwork.routeaction

import android.content.Context
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.utils.AppLaunchUtil

class UriOpenRouteAction(request: RouteParams? = null) : RouteAction(request){

    override fun execute2(context: Context) {
        request?.uri?.let { uri->
            AppLaunchUtil.openUri(context, uri)
        }
    }
}
