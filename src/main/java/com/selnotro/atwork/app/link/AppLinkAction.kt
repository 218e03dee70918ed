/*
 * Route action that opens an app named by the link's "id" query parameter. It reads orgCode,
 * falling back to the current organization, and takes a route URL from the raw link text. It then
 * queries the app through AppManager's callback, with a progress dialog shown when onlyScanEnabled
 * is set and the context hosts one. On success, a LightApp gets the route URL before being handed
 * to SearchResultHandler.
 */
package com.selnotro.atwork.app.link

import android.app.Activity
import android.content.Context
import com.velbevan.workplus.ui.component.ProgressDialogHost
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.LightApp
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.feature.search.util.SearchResultHandler
import com.selnotro.atwork.utils.AppLaunchUtil
import com.selnotro.atwork.utils.ErrorHandleUtil

open class AppLinkAction(routeParams: RouteParams) : RouteAction(routeParams) {

    override fun execute2(context: Context) {
        val appId = request?.uri?.getQueryParameter("id")
        var orgCode = request?.uri?.getQueryParameter("orgCode")
        var routeUrl = request?.uri?.toString()?.substringAfter("routeUrl=", "")
        if (StringUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(context)
        }
        // A link without an id does nothing.
        if (appId != null) {
            if (AtworkConfig.APP_CONFIG.onlyScanEnabled()) {
                (context as? ProgressDialogHost)?.startProgressDialogLoading()
            }
            // The same onlyScanEnabled flag that decides the dialog is passed as the query's
            // fourth argument.
            AppManager.getInstance().queryApp(context, appId, orgCode, AtworkConfig.APP_CONFIG.onlyScanEnabled(), object : AppManager.AppFetchCallback {
                override fun onError(errorCode: Int, errorMsg: String?) {
                    (context as? ProgressDialogHost)?.stopProgressDialogLoading()
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.App, errorCode, errorMsg)
                }

                override fun onSuccess(result: App) {
                    (context as? ProgressDialogHost)?.stopProgressDialogLoading()
                    // routeUrl is set on the result of CloneUtil.cloneFrom, not on the callback's
                    // object.
                    val app = CloneUtil.cloneFrom(result)
                    if(app is LightApp) {
                        app.routeUrl = routeUrl
                    }
                    // For a non-Activity context the dialog is stopped but nothing is opened.
                    if(context is Activity) {
                        SearchResultHandler.dispatchSearchResult(context, appId, app, null, null, AppLaunchUtil.DEFAULT_REQUEST_CODE)
                    }
                }
            })
        }
    }

}
