package com.selnotro.atwork.route.dispatch

import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.ApplyOrgRouteAction
import com.selnotro.atwork.routeaction.ChatDetailRouteAction
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.routeaction.SetAvatarRouteAction
import com.selnotro.atwork.routeaction.UriOpenRouteAction
import com.selnotro.atwork.routeaction.WxMiniProgramRouteAction

/**
 * Picks the route action for a route's params. A session's entry (RouteParams.entryType) goes to
 * its chat or to the org applying page. A link in an app scheme (not a web page or a file) is a
 * route: its host names the action (setAvatar, wxMiniProgram: hosts no file of the app names),
 * and any other host opens the screen that claims the link. MainRouteAction is no link's: it is
 * the route after sign-in (LoginHelper). Web and file URLs are no route; callers open them in a
 * web view.
 */
class RouteResolver {
    companion object {
        private val PAGE_SCHEMES = setOf("http", "https", "file")

        @JvmStatic
        fun canHandle(routeParams: RouteParams): Boolean = resolveRouteAction(routeParams) != null

        @JvmStatic
        fun resolveRouteAction(routeParams: RouteParams): RouteAction? {
            val entryType = routeParams.entryType
            if (null != entryType) {
                when (EntryTypeSwitchMap.`$SwitchMap$com$selnotro$atwork$infrastructure$model$Session$EntryType`[entryType.ordinal]) {
                    2 -> return ChatDetailRouteAction(routeParams)
                    4 -> return ApplyOrgRouteAction(routeParams)
                }
            }
            val scheme = routeParams.uri?.scheme?.lowercase() ?: return null
            if (scheme in PAGE_SCHEMES) {
                return null
            }
            return when (routeParams.uri?.host) {
                "setAvatar" -> SetAvatarRouteAction(routeParams)
                "wxMiniProgram" -> WxMiniProgramRouteAction(routeParams)
                else -> UriOpenRouteAction(routeParams)
            }
        }
    }
}
