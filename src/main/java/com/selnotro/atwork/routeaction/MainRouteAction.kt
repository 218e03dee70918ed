/*
 * Opens the main screen after login, putting a pending auth redirect on top of it when one exists,
 * then fires the login finish chain.
 */
package com.selnotro.atwork.routeaction

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.login.redirect.AuthRedirectManager
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseActivity

class MainRouteAction:RouteAction() {
    override fun execute2(context: Context) {
        val intent = AuthRedirectManager.getInstance().getRedirectIntent(context)
        val mainIntent = createIntent(context)
        intent?.let {
            // MainActivity is placed under the redirect screen, so leaving the redirect returns to
            // main; resetting the provider means the redirect is used only once.
            context.startActivities(arrayOf(mainIntent, intent))
            AuthRedirectManager.getInstance().resetIntentProvider()

            if (context is BaseActivity) {
                context.clearActionIntent()
            }

        } ?: run {
            // With no redirect, only main is started, using a slide transition when the context is
            // a BaseActivity.
            context.startActivity(mainIntent)
            if (context is BaseActivity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
        }
        // Runs in both branches, after the new screens have been started.
        BaseActivity.triggerFinishChain("TAG_FINISH_LOGIN")
    }

    override fun createIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java)
    }

}
