package com.selnotro.atwork.discussion.template

import android.content.Context
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.modifyTemplateFeatureCoroutine(
    context: Context,
    discussionId: String,
    feature: DiscussionFeature
) {

    val queryDiscussionResult = DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(queryDiscussionResult)
        ?: throw NetworkHttpResultErrorHandler.toException(queryDiscussionResult.httpResult)

    val featureJson = DiscussionTemplateRepository.run {
        buildFeatureJson(feature)
    }


    val featureTitles: MutableList<String> = mutableListOf()

    // toMutableList copies the list but not its elements, so setting json changes the feature
    // object held by discussion.template. If no id matches, the jsons are still collected
    // unchanged.
    discussion.template.features?.toMutableList()?.let {
        it.find { discussionFeature -> discussionFeature.id == feature.id }
            ?.apply {
                json = featureJson.toString()
            }

        featureTitles.addAll(it.mapNotNull { it.json })
    }

    DiscussionTemplateRepository.resetFeatures(context, this, discussion, featureTitles)
}
