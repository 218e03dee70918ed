/*
 * Builds a cold flow that fetches the discussion and copies the given tag's name and sort onto the
 * existing tag with the same id. It then passes the list and this collector to updateMemberTags.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import kotlinx.coroutines.flow.flow

suspend fun DiscussionTemplateRepository.modifyMemberTag(
    context: Context,
    discussionId: String,
    tag: DiscussionMemberTag,
) = flow<Any?> {
    val response = DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(response)
        ?: throw ResponseDispatcher.toHttpResultException(response.httpResult)

    val tags = discussion.template.tags?.toMutableList()?: mutableListOf()
    // toMutableList copies only the list, so the matched tag is edited in place on the fetched
    // template. With no match, the unchanged list is still sent.
    tags.firstOrNull { it.id == tag.id }?.let {
        it.name = tag.name
        it.sort = tag.sort
    }

    updateMemberTags(context, this, discussion, tags)
}
