/*
 * Rebuilds a discussion template's feature list so the given features come last, in their new
 * order. Each given feature is serialized with sort values 1, 2, 3 and so on in list order. These
 * entries are appended after the JSON of the template's other features, and the combined list goes
 * to DiscussionTemplateRepository.resetFeatures. A missing discussion throws the
 * ResponseDispatcher exception.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal suspend fun FlowCollector<Unit>.setDiscussionTemplateFeatures(
    context: Context,
    discussionId: String,
    features: List<DiscussionFeature>
) {
    val discussionResponse =
        DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(discussionResponse)
        ?: throw ResponseDispatcher.toHttpResultException(discussionResponse.httpResult)

    val localFeatureJson = features.mapIndexed { index, feature ->
        val featureJsonObj = JSONObject(feature.json ?: JsonUtils.toJson(feature))
        featureJsonObj.put("sort", index + 1)
        featureJsonObj.toString()
    }

    // Keep the untouched local features and append the given ones with their new sort order
    val toSaveLocalFeatures = discussion.template.features
        ?.toMutableList()
        ?.apply { removeAll(features) }
        ?.mapNotNull { it.json }
        ?.toMutableList()
        ?.apply { addAll(localFeatureJson) }
        ?: emptyList()

    // resetFeatures receives this collector, so any emission comes from the repository.
    DiscussionTemplateRepository.resetFeatures(
        context = context,
        collector = this,
        discussion = discussion,
        list = toSaveLocalFeatures
    )
}
