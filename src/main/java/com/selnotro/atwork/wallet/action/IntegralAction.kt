/*
 * Route action that opens MyIntegralActivity. execute2 starts whatever intent createIntent
 * returns, and does nothing when it is null.
 */
package com.selnotro.atwork.wallet.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.wallet.activity.MyIntegralActivity
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.RouteAction

class IntegralAction(routeParams: RouteParams) : RouteAction(routeParams) {

    override fun execute2(context: Context) {
        createIntent(context)?.run {
            context.startActivity(this)
        }
    }

    override fun createIntent(context: Context): Intent? {
        return MyIntegralActivity.newIntent(context)
    }
}
