/*
 * Opens the chat detail screen for the route's source, first starting and connecting the IM socket
 * service so the chat has a live connection.
 */
package com.selnotro.atwork.routeaction

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.services.ImSocketService

class ChatDetailRouteAction(request:RouteParams? = null):RouteAction(request) {
    override fun execute2(context: Context) {
        context.startService(Intent(context, ImSocketService::class.java))

        ImSocketService.connect(context)

        // request may be null, in which case from is passed as null.
        context.startActivity(ChatDetailActivity.getIntent(context, request?.from))
    }
}
