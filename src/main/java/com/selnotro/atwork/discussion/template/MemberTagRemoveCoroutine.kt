/*
 * Removes a tag from a discussion on the server, then copies the returned tag list into the
 * in-memory discussion and the local database before emitting Unit. The discussion is loaded first
 * because the request needs its id; if it cannot be extracted, the query's HTTP result is thrown.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.velbevan.db.service.dao.DiscussionDao
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi2
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTagsResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.memberTagRemoveCoroutine(
    context: Context,
    discussionId: String,
    tagId: String
) {
    val queryDiscussionResult = DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(queryDiscussionResult)
        ?: throw NetworkHttpResultErrorHandler.toException(queryDiscussionResult.httpResult)

    val tagsResponseHttpResult = DiscussionApi2.removeDiscussionTag(context, discussion.id, tagId)
    if (!tagsResponseHttpResult.isSuccess) {
        throw NetworkHttpResultErrorHandler.toException(tagsResponseHttpResult)
    }

    (tagsResponseHttpResult.resultResponse as? DiscussionTagsResponse)
        ?.also {
            // The server's remaining tags replace the template's tags and are saved under its
            // template id; if the response is not a DiscussionTagsResponse, neither is updated but
            // Unit is still emitted.
            val memberTags = it.result?.discussionTags
            discussion.template.tags = memberTags

            DiscussionDao.saveTags(discussion.id, discussion.template.id, memberTags)
        }

    emit(Unit)
}
