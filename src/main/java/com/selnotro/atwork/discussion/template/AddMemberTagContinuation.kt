/*
 * Builds a cold flow that, once collected, fetches the discussion, adds the given member tag after
 * the existing tags and passes the full tag list and this collector to updateMemberTags. It throws
 * with the query's HTTP result if no discussion can be extracted.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import kotlinx.coroutines.flow.flow

suspend fun DiscussionTemplateRepository.addMemberTag(
    context: Context,
    discussionId: String,
    tag: DiscussionMemberTag,
) = flow<Any?> {
    val response = DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(response)
        ?: throw ResponseDispatcher.toHttpResultException(response.httpResult)

    val tags = discussion.template.tags?.toMutableList()?: mutableListOf()
    // Sets the incoming tag's sort to one more than the highest existing sort. For example, sorts
    // 1 and 4 give 5, and a missing or empty list gives 1.
    tag.sort = tags.maxByOrNull { it.sort }?.sort?.plus(1) ?: 1
    tags.add(tag)

    updateMemberTags(context, this, discussion, tags)
}
