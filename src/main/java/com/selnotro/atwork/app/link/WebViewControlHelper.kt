/*
 * Turns web-view control URLs into routes. Each URL is parsed into RouteParams carrying only the
 * uri and offered to RouteDispatcher. handleControlAction falls back to opening WebViewActivity
 * when no route takes the URL, while loadPage always opens it. canHandleUrl returns the dispatch
 * result, so calling it performs the dispatch rather than only testing for it.
 */
package com.selnotro.atwork.app.link

import android.content.Context
import android.net.Uri
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.route.dispatch.RouteDispatcher
import com.selnotro.atwork.route.model.RouteParams

object WebViewControlHelper {

    fun handleControlAction(context: Context, webViewControlAction: WebViewControlAction) {
        // An empty URL opens nothing, not even the web view fallback.
        if (StringUtils.isEmpty(webViewControlAction.url)) {
            return
        }
        
        val uri = Uri.parse(webViewControlAction.url)
        val builder = RouteParams.newBuilder()
        builder.uri = uri
        val params = builder.build()
        val dispatched = RouteDispatcher.dispatch(context, params)
        if (!dispatched) {
            val intent = WebViewActivity.getIntent(context, webViewControlAction)
            context.startActivity(intent)
        }
    }

    /** Opens the action's page in WebViewActivity, with no route dispatching first. */
    fun loadPage(context: Context, webViewControlAction: WebViewControlAction) {
        context.startActivity(WebViewActivity.getIntent(context, webViewControlAction))
    }

    /**
     * Returns false for an empty URL without dispatching. Otherwise a true result means a route
     * already ran for the URL.
     */
    fun canHandleUrl(context: Context, url: String): Boolean {
        if (StringUtils.isEmpty(url)) {
            return false
        }
        
        val uri = Uri.parse(url)
        val builder = RouteParams.newBuilder()
        builder.uri = uri
        val params = builder.build()
        return RouteDispatcher.dispatch(context, params)
    }
}
