package com.selnotro.atwork.modules.widget.manager

import com.selnotro.atwork.infrastructure.model.widget.WidgetRelease

/**
 * One step of WidgetManager's release flow: START_BLOCK before blocking work (a fetch or a
 * download), RESULT with the usable release or null.
 */
data class GetWidgetReleaseFlowResult(
    val status: GetWidgetReleaseFlowStatus,
    val widgetRelease: WidgetRelease? = null
) {
    enum class GetWidgetReleaseFlowStatus {
        START_BLOCK,
        RESULT
    }
}
