/*
 * Opens the account screen by starting MyAccountActivity from the given activity; the route params
 * are not read here.
 */
package com.selnotro.atwork.menuactions

import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.RouteAction

class MyAccountRoute(params: RouteParams) : RouteAction(params) {
    fun open(context: Activity) {
        val intent = Intent(context, MyAccountActivity::class.java)
        context.startActivity(intent)
    }
}
