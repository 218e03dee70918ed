/*
 * Holds the single colleague circle widget config and looks up its URLs and local data path in
 * WidgetManager by the widget's name. initialize or registerWidget must run before any other
 * member, because widget is lateinit and every lookup reads its name.
 */
package com.selnotro.atwork.feature.colleaguecircle.widget

import android.content.Context
import com.selnotro.atwork.modules.share.info.ItemInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.widget.manager.WidgetManager

internal object ColleagueCircleWidget {
    lateinit var widget: ItemInfo


    private fun selectWidgetConfig(): ColleagueCircleWidgetConfig {
        val config = ColleagueCircleSettings.customEntry()

        // A non-null, non-empty custom entry selects ColleagueCircleLocalWidgetConfig; otherwise
        // the default ColleagueCircleWidgetConfig is used.
        return if (!config.isNullOrEmpty()) {
            ColleagueCircleLocalWidgetConfig()
        } else {
            ColleagueCircleWidgetConfig()
        }
    }

    /**
     * 检查 widget 是否可用
     *
     * @param callback true 可用
     */
    fun openWidget(context: Context, callback: (Boolean) -> Unit) {
        WidgetManager.checkWidgetReleaseValidAsync(
            context, widget.getName(), callback
        )
    }


    /**
     * 获取 native 本地路径
     */
    fun getColleagueCircleWidgetDataPath(): String {
        // A null path is logged and then returned as an empty string.
        val url = WidgetManager.getWidgetDataPath(widget.getName())
        LogUtil.debug("[入口模块] complain 模块本地地址 ->  $url")
        return url.orEmpty()
    }


    /**
     * 获取 简单信息页地址
     */
    fun getDetailUrl(): String? = WidgetManager.widgetUrl(widget.getName(), "detail")

    /**
     * 获取 首页地址
     */
    fun getMainUrl(): String? {
        return WidgetManager.widgetUrl(widget.getName())
    }

    /**
     * 获取 分享地址
     */
    fun getShareUrl(): String? = WidgetManager.widgetUrl(widget.getName(), "share")


    fun initialize() {
        registerWidget()
    }

    fun registerWidget() {
        // Calling this again replaces widget and caches the newly selected config.
        widget = selectWidgetConfig()
        WidgetManager.cacheWidget(widget)

    }
}
