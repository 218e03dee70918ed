/*
 * Route action that opens NewSearchActivity with an ordered list of search categories, but only
 * when the route request's URI path is empty. startSearch builds the list from fixed entries and
 * config flags, then passes it in a NewSearchControlAction.
 */
package com.selnotro.atwork.search.action

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.modules.search.activity.NewSearchActivity
import com.selnotro.atwork.modules.search.model.NewSearchControlAction
import com.selnotro.atwork.modules.search.model.SearchContent

open class SearchNavigationHandler(routeParams: RouteParams) : RouteAction(routeParams) {

    private fun startSearch(context: Context) {
        val pathParamList = ArrayList<SearchContent>()
        // The order is fixed: user, discussion, app, messages, Bing, device. With discussion and
        // device search off and app search on, the array is SEARCH_USER, SEARCH_APP,
        // SEARCH_MESSAGES, SEARCH_BING.
        pathParamList.add(SearchContent.SEARCH_USER)

        if (AtworkConfig.DISCUSSION_CONFIG.isDiscussionEnabled()) {
            pathParamList.add(SearchContent.SEARCH_DISCUSSION)
        }

        if (AtworkConfig.APP_CONFIG.isAppSearchEnabled()) {
            pathParamList.add(SearchContent.SEARCH_APP)
        }

        pathParamList.add(SearchContent.SEARCH_MESSAGES)
        pathParamList.add(SearchContent.SEARCH_BING)

        if (DomainSettingsManager.getInstance().isDeviceSearchEnabled()) {
            pathParamList.add(SearchContent.SEARCH_DEVICE)
        }

        val control = NewSearchControlAction()
        control.setSearchContents(pathParamList.toTypedArray())

        context.startActivity(NewSearchActivity.getIntent(context, control))
    }

    override fun execute(context: Context) {
        // The safe calls give a null path when the request or URI is missing. Any path that
        // StringUtils.isEmpty does not accept leaves execute doing nothing.
        val path = this.request?.uri?.path
        val show: Boolean = StringUtils.isEmpty(path)

        if (show) {
            startSearch(context)
        }
    }
}
