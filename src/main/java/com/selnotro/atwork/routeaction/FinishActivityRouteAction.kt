/*
 * Runs the mail permission check and request when the context is an Activity; with any other
 * context the action does nothing.
 */
package com.selnotro.atwork.routeaction

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.mail.permission.checkAndRequestPermission
import com.selnotro.atwork.route.model.RouteParams

class FinishActivityRouteAction(request:RouteParams? = null):RouteAction(request) {
    override fun execute2(context: Context) {
        if (context is Activity) {
            checkAndRequestPermission(context)
        }
    }
}
