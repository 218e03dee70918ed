package com.selnotro.atwork.modules.widget.manager

import android.content.Context
import com.selnotro.atwork.modules.share.info.ItemInfo
import kotlinx.coroutines.flow.Flow

/**
 * What the app asks of the widget (entry module) manager: the widgets' urls, aliases and local
 * releases.
 */
interface WidgetUrlResolver {

    fun getWidgetUrl(realWidget: String, key: String?, defaultUrl: String?): String?

    /**
     * The widget's url for key (its main url when key is null), with no fixed default.
     */
    fun widgetUrl(realWidget: String, key: String? = null): String? = getWidgetUrl(realWidget, key, null)

    fun checkWidgetReleaseValid(context: Context, realWidget: String): Flow<Boolean>

    fun checkWidgetReleaseValidAsync(context: Context, realWidget: String, block: (isValid: Boolean) -> Unit)

    fun resolveWidgetAlias(realWidget: String): String

    fun getWidgetDataPath(realWidget: String): String?

    fun getWidgetReleaseFlow(context: Context, realWidget: String): Flow<GetWidgetReleaseFlowResult>

    fun getWidgetReleaseOrCheck(context: Context, realWidget: String): Flow<GetWidgetReleaseFlowResult>

    fun registerWidgetListener()

    fun cacheWidget(widget: ItemInfo)
}
