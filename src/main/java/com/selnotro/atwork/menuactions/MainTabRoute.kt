/*
 * Switches the main screen's tab. It reads the tabSelect query value, sends it as a local
 * broadcast with action TAB_ROUTE_NOTICE and then finishes the calling activity.
 */
package com.selnotro.atwork.menuactions

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.RouteAction
import com.w6s.ctxApp

class MainTabRoute(params: RouteParams) : RouteAction(params) {
    fun routeToTab(context: Activity) {
        // Null when the request, its URI or the parameter is missing; then no broadcast is sent,
        // but the activity still finishes.
        val tabId = request?.uri?.getQueryParameter("tabSelect")

        tabId?.let {
            sendTabSwitch(tabId)
        }

        context.finish()
    }

    fun sendTabSwitch(tabId: String) {
        val intent = Intent("TAB_ROUTE_NOTICE")
        intent.putExtra("TAB_ROUTE_TAB_ID", tabId)
        // A local broadcast reaches only receivers in this app registered for the same action
        // string.
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }
}
