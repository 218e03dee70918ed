package com.selnotro.atwork.features.voip.route

import android.app.Activity
import com.selnotro.atwork.main.fab.openVoipHistory
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.RouteAction

/** The voip route: opens the app's calls (the call history, where a call is started). */
class VoipRoute(params: RouteParams) : RouteAction(params) {
    fun execute(context: Activity) {
        openVoipHistory(context)
    }
}
