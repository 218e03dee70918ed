/*
 * Removes one feature from a discussion's template on the server, then emits a single Unit. The
 * discussion is loaded first through DiscussionManager. A missing discussion or a failed removal
 * throws the exception built by ResponseDispatcher, so nothing is emitted in those cases. The
 * cached discussion and the database change only when the server reply carries the feature list.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.velbevan.db.service.dao.DiscussionDao
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi2
import com.selnotro.atwork.api.sdk.discussion.DiscussionJsonParser
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.removeDiscussionFeature(
    context: Context,
    discussionId: String,
    feature: DiscussionFeature
) {
    val discussionResponse =
        DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(discussionResponse)
        ?: throw ResponseDispatcher.toHttpResultException(discussionResponse.httpResult)

    val response = DiscussionApi2.removeDiscussionFeature(context, discussion.id, feature.id)
    // The lazy message block of check throws the HTTP exception itself, so a failure reaches the
    // caller as that exception rather than as an IllegalStateException.
    check(response.isSuccess) { throw ResponseDispatcher.toHttpResultException(response) }

    // The local features are only replaced when the server sent back the remaining list
    val featuresResponse = response.resultResponse as? DiscussionFeaturesResponse
    if (featuresResponse != null) {
        val featureList = featuresResponse.result?.discussionFeatures
        DiscussionJsonParser.applyFeatureListResult(response.result, featureList)
        discussion.template.features = featureList
        DiscussionDao.saveFeatures(discussion.id, discussion.template.id, featureList)
    }
    emit(Unit)
}
