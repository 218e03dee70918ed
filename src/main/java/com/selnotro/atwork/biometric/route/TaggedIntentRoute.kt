/*
 * Route action that launches a prebuilt Intent, optionally labelled with activity tags. execute2
 * copies tags into the intent's "activity_tags" extra, then hands over to RouteAction.execute2;
 * item and isFlag are only stored.
 */
package com.selnotro.atwork.biometric.route

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.route.model.ActivityInfo2

open class TaggedIntentRoute @JvmOverloads constructor(val tags: ActivityInfo2? = null, private val intent: Intent? = null,
                             val item: ShowListItem? = null,
                             val isFlag: Boolean = false) : RouteAction() {

    open fun prepare(context: Context) {}
    override fun execute2(context: Context) {

        // createIntent returns the same constructor Intent on each call, so the extra added
        // through the second call sticks. With no intent or no tags, nothing is added.
        if (null != createIntent(context) && null != tags) {
            createIntent(context)!!.putStringArrayListExtra(
                "activity_tags", tags.tags as ArrayList<String>)

        }
        super.execute2(context)
    }

    override fun createIntent(context: Context): Intent? {
        return intent
    }
}
