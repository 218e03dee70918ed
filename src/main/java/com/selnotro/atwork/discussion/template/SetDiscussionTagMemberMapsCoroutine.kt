/*
 * Adds one tag to each selected discussion member. It loads the discussion, sends the request to
 * the server, and on success appends the tag to those members locally, saves them and emits one
 * Unit. Members are matched to mapMembers by id, and the same filter runs in three separate passes
 * over discussion.members. A missing discussion or a rejected request throws the
 * ResponseDispatcher exception before any local change.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.velbevan.db.service.dao.DiscussionMemberDao
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi2
import com.selnotro.atwork.api.sdk.discussion.requestJson.MapDiscussionTagItem
import com.selnotro.atwork.api.sdk.discussion.requestJson.MapDiscussionTagRequest
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.setDiscussionTagMemberMaps(
    context: Context,
    discussionId: String,
    mapMembers: List<ShowListItem>,
    mapTagId: String
) {
    val discussionResponse =
        DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(discussionResponse)
        ?: throw ResponseDispatcher.toHttpResultException(discussionResponse.httpResult)

    // The request carries the existing non-empty tags plus mapTagId; a member without tags sends
    // mapTagId alone.
    val tagItems = discussion.members
        .filter { member -> mapMembers.any { selected -> selected.id == member.id } }
        .map { member ->
            MapDiscussionTagItem(
                userId = member.userId,
                tags = (member.tags ?: emptyList<String>())
                    .filter { !StringUtils.isEmpty(it) }
                    ?.toMutableList()
                    ?.apply { add(mapTagId) }
            )
        }

    val request = MapDiscussionTagRequest(mapDiscussionTagItems = tagItems)
    LogUtil.info("handleDiscussionTagMemberMaps add -> $request")

    val response = DiscussionApi2.setTagMemberMaps(context, discussion.id, request)
    check(response.isSuccess) { throw ResponseDispatcher.toHttpResultException(response) }

    // Mirror the accepted mapping on the local members
    discussion.members
        .filter { member -> mapMembers.any { selected -> selected.id == member.id } }
        .forEach { member ->
            (member.tags ?: ArrayList()).also { tags ->
                member.tags = tags
                // The local list keeps any empty tags that the request filtered out. A member with
                // null tags gets a new list, which is assigned back before the add so the tag is
                // not lost.
                tags.add(mapTagId)
            }
        }

    // Only the selected members are written; other members of the discussion stay as they were
    // stored.
    DiscussionMemberDao.getInstance().saveMembers(
        discussion.members.filter { member -> mapMembers.any { selected -> selected.id == member.id } }
    )
    emit(Unit)
}
