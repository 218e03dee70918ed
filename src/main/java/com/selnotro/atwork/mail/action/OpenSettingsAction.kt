/*
 * Route action that passes the request's URI to AppLaunchUtil.openUri; a null request sends a null
 * URI.
 */
package com.selnotro.atwork.mail.action

import android.content.Context
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.utils.AppLaunchUtil

class OpenSettingsAction(request: RouteParams?) : RouteAction(request) {
    override fun execute2(context: Context) {
        AppLaunchUtil.openUri(context, request?.uri)
    }
}
