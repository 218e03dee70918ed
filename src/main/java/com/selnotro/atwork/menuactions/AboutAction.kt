/*
 * Route action that opens the about screen, putting the localized about label into the "aboutName"
 * extra before the start, since the launched screen sees only what the intent holds when
 * startActivity is called.
 */
package com.selnotro.atwork.menuactions

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.oct.R

class AboutAction(params: RouteParams?) : RouteAction(params) {
    override fun execute2(context: Context) {
        val intent: Intent = AboutAtWorkActivity.getStartIntent(context)
        intent.putExtra(
            "aboutName",
            LoginUserLoader.getString(R.string.about)
        )
        context.startActivity(intent)
    }
}
