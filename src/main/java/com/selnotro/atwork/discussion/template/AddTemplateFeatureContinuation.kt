/*
 * Builds a cold flow that fetches the discussion, converts its features to JSON strings, adds the
 * new feature, and passes the list and this collector to resetFeatures. A failed discussion lookup
 * throws with the query's HTTP result.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

suspend fun DiscussionTemplateRepository.addTemplateFeature(
    context: Context,
    discussionId: String,
    feature: DiscussionFeature,
) = flow<Any?> {
    val response = DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(response)
        ?: throw ResponseDispatcher.toHttpResultException(response.httpResult)

    // Features whose json is null are dropped, so they are left out of the list that is sent.
    val features = discussion.template.features?.mapNotNull { it.json }?.toMutableList() ?: mutableListOf()

    val featurePost = JSONObject(JsonUtils.toJson(feature))
    // The added feature's sort is always overwritten with 999, whatever value the feature carried.
    featurePost.put("sort", 999)
    // When the feature has no id, the key is removed from the payload instead of being sent empty.
    if (feature.id.isEmpty()) {
        featurePost.remove("id")
    }
    features.add(featurePost.toString())

    resetFeatures(context, this, discussion, features)
}
