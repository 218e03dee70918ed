/*
 * Builds a cold flow that fetches the discussion and removes every feature whose id equals
 * originalId. It converts the remaining features to JSON strings, adds the modified feature built
 * by buildFeatureJson and passes the list and this collector to resetFeatures.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import kotlinx.coroutines.flow.flow

suspend fun DiscussionTemplateRepository.modifyTemplateFeature(
    context: Context,
    discussionId: String,
    modifyFeature: DiscussionFeature,
    originalId: String
) = flow<Any?> {
    val response = DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(response)
        ?: throw ResponseDispatcher.toHttpResultException(response.httpResult)

    val featurePost = DiscussionTemplateRepository.buildFeatureJson(modifyFeature)

    val features = (discussion.template.features?.toMutableList()?.also {
        // Matching uses originalId, not the modified feature's id. If nothing matches, the result
        // is the same as adding a new feature.
        it.removeAll { it.id == originalId }
    }?.mapNotNull {
        it.json
    }?.toMutableList() ?: mutableListOf()).apply {
        add(featurePost.toString())
    }

    resetFeatures(context, this, discussion, features)
}
