/*
 * Hands any error from the app-feature flow to ErrorHandleUtil and emits nothing to the collector.
 */
package com.selnotro.atwork.discussion.template

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<AppBundles>.routeAppFeatureError(throwable: Throwable) {
    ErrorHandleUtil.handleError(throwable)
}
