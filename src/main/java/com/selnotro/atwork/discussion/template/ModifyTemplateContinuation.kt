/*
 * Builds a cold flow that sends the template change to the server. Only on success does it
 * re-fetch the discussion, store its template locally under the requested label and emit Unit. A
 * failure at either step throws with the corresponding HTTP result.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi2
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.velbevan.db.service.dao.DiscussionDao
import kotlinx.coroutines.flow.flow

suspend fun DiscussionTemplateRepository.modifyTemplate(
    context: Context,
    discussionId: String,
    modifyDiscussionTemplateRequest: ModifyDiscussionTemplateRequest
) = flow<Any?> {
    val response =  DiscussionApi2.modifyDiscussionTemplate(
        context,
        discussionId,
        modifyDiscussionTemplateRequest
    )
    // Throwing here means a rejected change leaves the local template store untouched.
    if (!response.isSuccess()) {
        throw ResponseDispatcher.toHttpResultException(response)
    }

    val discussionResult = DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(discussionResult)
        ?: throw ResponseDispatcher.toHttpResultException(discussionResult.httpResult)

    // Overwrites the label with the requested one before saving, so the stored template carries
    // the requested label even if the fetched one differs.
    discussion.template.label = modifyDiscussionTemplateRequest.label

    DiscussionDao.insertTemplate(discussionId, discussion.template)

    emit(Unit)
}
