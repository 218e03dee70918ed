/*
 * Fills an optional title TextView and icon ImageView with an app's name and avatar.
 * displayAppInfo is the main entry point. It resolves the app from the params or from AppCache,
 * and only when both lack it, queries AppManager on a background executor, subject to a per-appId
 * throttle. A random tag stamped on the target view lets a late result be dropped once the view
 * has been rebound. showAppInfo prefers the bundle named by bundleId over the app itself.
 * setTitleAndAvatar writes the views, and showPlaceholder falls back to defaultTitle and the
 * default_app icon.
 */
package com.selnotro.atwork.app.display

import android.os.AsyncTask
import android.view.View
import com.velbevan.cache.AppCache
import com.selnotro.atwork.api.sdk.net.RequestThrottle
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.model.ApiResult
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ImageLoader
import common.thread.pool.ExecutorProvider
import java.util.UUID

object AppDisplayHelper {

    /**
     * Never looks anything up; it only writes the placeholder title and icon.
     */
    fun display(displayParams: DisplayParams) {
        showPlaceholder(displayParams)
    }
    

    fun displayWithApp(app: App, displayParams: DisplayParams) {
        showAppInfo(app, displayParams)
    }
    

    fun displayAppInfo(displayParams: DisplayParams) {
        val tag = UUID.randomUUID().toString()
        // The tag goes on the title view when present, else the icon view. With neither view there
        // is nothing to fill, so it returns at once.
        val target: View = displayParams.titleView ?: displayParams.iconView ?: return
        
        target.tag = tag
        val context = target.context
        

        // A caller-supplied app wins over the cache, so no lookup happens at all in that case.
        val existedApp = displayParams.app ?: AppCache.getInstance().getApp(displayParams.appId)
        if (existedApp != null) {
            showAppInfo(existedApp, displayParams)
            return
        }
        

        if (StringUtils.isEmpty(displayParams.appId)) {
            showPlaceholder(displayParams)
            return
        }
        

        val taskKey = "displayAppInfo_${displayParams.appId}"
        
        // The window passed is 2 * 60 * 1000 = 120000 ms. When the key is refused, the placeholder
        // is shown and no query is sent.
        val canSend = RequestThrottle.INSTANCE.checkAllowed(taskKey, 2 * 60 * 1000L)
        if (!canSend) {
            LogUtil.log("displayAppInfo -> 请求被拦截, 需等待2分钟")
            showPlaceholder(displayParams)
            return
        }
        
        // The key is cleared before sending and re-marked only when the failed response carries
        // status 202102. Other failures leave no mark, so the next call may query again.
        RequestThrottle.INSTANCE.removeRequest(taskKey)

        // Blanks the title and shows the default icon while the query runs.
        displayParams.titleView?.text = ""
        displayParams.iconView?.let { ImageLoader.displayResource(it, R.mipmap.default_app) }
        
        object : AsyncTask<Void, Void, ApiResult<App>>() {
            /**
             * appId was checked non-empty above before this task was created.
             */
            override fun doInBackground(vararg voids: Void?): ApiResult<App> {
                return AppManager.getInstance().queryAppSync(
                    context,
                    displayParams.appId!!,
                    displayParams.orgCode,
                    false
                )
            }

            override fun onPostExecute(multiResult: ApiResult<App>) {
                // the view has been bound to another request meanwhile
                if (tag != target.tag) {
                    return
                }

                // A null app covers both failed requests and results that hold no app; both end on
                // the placeholder.
                val resultApp = AppManager.getInstance().getAppFromResult(multiResult)
                if (resultApp != null) {
                    displayWithApp(resultApp, displayParams)
                } else {
                    val errorCode = multiResult.httpResult?.resultResponse?.status
                    if (errorCode == 202102) {
                        RequestThrottle.INSTANCE.markRequest(taskKey)
                    }
                    LogUtil.log("multiResult.httpResult.result ->  " + taskKey)
                    display(displayParams)
                }
            }
        }.executeOnExecutor(ExecutorProvider.getExecutor())

    }
    

    /**
     * The title is written even when null. An empty avatar leaves the icon untouched, so the
     * default icon set earlier stays.
     */
    fun setTitleAndAvatar(params: DisplayParams, title: String?, avatar: String?) {
        params.titleView?.text = title
        if (StringUtils.isEmpty(avatar)) {
            return
        }
        params.iconView?.let { imageView ->
            AvatarHelper.displayAppIcon(imageView, avatar, true, true)
        }
    }
    

    private fun showPlaceholder(displayParams: DisplayParams) {
        displayParams.titleView?.text = displayParams.defaultTitle

        displayParams.iconView?.let { ImageLoader.displayResource(it, R.mipmap.default_app) }
    }
    

    private fun showAppInfo(app: App, displayParams: DisplayParams) {
        val target: View = displayParams.titleView ?: displayParams.iconView ?: return
        val context = target.context

        // When bundleId is set but the app has no such bundle, it falls through to the app's own
        // title and avatar.
        if (!StringUtils.isEmpty(displayParams.bundleId)) {
            val bundles = app.getBundle(displayParams.bundleId)
            if (bundles != null) {
                setTitleAndAvatar(displayParams, bundles.getTitleI18n(context), bundles.avatar)
                return
            }
        }

        setTitleAndAvatar(displayParams, app.getTitleI18n(context), app.avatar)
    }
}
