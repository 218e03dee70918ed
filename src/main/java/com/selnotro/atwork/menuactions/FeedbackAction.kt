/*
 * Route action that starts the feedback screen from the given context, with no extras and without
 * reading its route parameters.
 */
package com.selnotro.atwork.menuactions

import android.content.Context
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity

class FeedbackAction(params: RouteParams?) : RouteAction(params) {
    override fun execute2(context: Context) {
        context.startActivity(FeedbackActivity.getStartIntent(context))
    }
}
