/*
 * Fetches a template's discussion features from the server and emits them once into the calling
 * flow; a failed HTTP result is thrown instead, ending the flow with an error.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi2
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<DiscussionFeature>?>.featuresRemoteQueryCoroutine(
    context: Context,
    templateId: String,
) {

    val featuresResponseHttpResult = DiscussionApi2.fetchDiscussionFeatures(context, templateId)

    val featuresResponse =  if (featuresResponseHttpResult.isSuccess) {
        featuresResponseHttpResult.resultResponse as DiscussionFeaturesResponse
    } else {
        throw NetworkHttpResultErrorHandler.toException(featuresResponseHttpResult)
    }

    // Null is emitted when the response has no result or no feature list.
    val features = featuresResponse.result?.discussionFeatures
    emit(features)
}
