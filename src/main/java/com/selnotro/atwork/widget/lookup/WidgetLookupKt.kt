/*
 * Looks up widgets in a WidgetList by alias; real widget names first go through
 * WidgetManager.resolveWidgetAlias.
 */
package com.selnotro.atwork.widget.lookup

import com.selnotro.atwork.infrastructure.model.widget.Widget
import com.selnotro.atwork.infrastructure.model.widget.WidgetList
import com.selnotro.atwork.infrastructure.model.widget.WidgetRelease
import com.selnotro.atwork.modules.widget.manager.WidgetManager

fun WidgetList.getValidWidgetReleaseFromAliasOrNull(widgetAlias: String): WidgetRelease? {
    return getWidgetFromAlias(widgetAlias)?.validRelease
}

fun WidgetList.getWidget(realWidget: String): Widget? {
    val widgetAlias = WidgetManager.resolveWidgetAlias(realWidget)
    return getWidgetFromAlias(widgetAlias)
}

/**
 * Does a linear scan in which the first matching alias wins, returning null when none match.
 */
fun WidgetList.getWidgetFromAlias(widgetAlias: String): Widget? {
    for (widget in widgets) {
        if (widgetAlias == widget.alias) {
            return widget
        }
    }

    return null
}

fun WidgetList.getWidgetReleaseDataPathOrNull(realWidget: String): String? {
    val widgetAlias = WidgetManager.resolveWidgetAlias(realWidget)
    // Returns null when no widget matches or it has no valid release; the path is built from the
    // resolved alias.
    return getValidWidgetReleaseFromAliasOrNull(widgetAlias)?.getDataPath(widgetAlias)
}
