/*
 * Route action that opens the new Bing screen as a user-started session: it builds the source info
 * with SourceType.USER, passes null as the third start-intent argument, and starts the screen from
 * the given context.
 */
package com.selnotro.atwork.menuactions

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.modules.bing.activity.NewBingActivity

class BingAction(params: RouteParams?) : RouteAction(params) {
    override fun execute2(context: Context) {
        val bingSourceInfo = BingSourceInfo(SourceType.USER)
        val intent: Intent = NewBingActivity.getStartIntent(context, bingSourceInfo, null)
        context.startActivity(intent)
    }
}
