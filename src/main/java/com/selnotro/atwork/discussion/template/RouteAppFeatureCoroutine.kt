/*
 * Opens a non-null app bundle as a search result from the calling screen. A null bundle returns at
 * once, and a context that is not an Activity makes the cast throw.
 */
package com.selnotro.atwork.discussion.template

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.feature.search.util.SearchResultHandler

internal suspend fun routeAppFeature(
    context: Context,
    feature: AppBundles?
) {
    val resolvedFeature = feature ?: return

    resolvedFeature.discussionId = ""
    SearchResultHandler.openSearchResult(
        context as Activity,
        "",
        resolvedFeature,
        null,
        null
    )
}
