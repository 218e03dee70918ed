/*
 * Removes one tag from a chosen set of discussion members. It loads the discussion, sends each
 * selected member's tag list minus that tag to the server, and on success removes the tag from the
 * in-memory members and saves them locally. Members are matched to mapMembers by id, and selected
 * items that are not members are ignored. A failed load or request throws before any local change.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.velbevan.db.service.dao.DiscussionMemberDao
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi2
import com.selnotro.atwork.api.sdk.discussion.requestJson.MapDiscussionTagItem
import com.selnotro.atwork.api.sdk.discussion.requestJson.MapDiscussionTagRequest
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.tagMemberMapsRemoveCoroutine(
    context: Context,
    discussionId: String,
    mapMembers: List<ShowListItem>,
    mapTagId: String
) {
    val queryDiscussionResult = DiscussionManager.getInstance().queryDiscussion(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().extractDiscussion(queryDiscussionResult)
        ?: throw NetworkHttpResultErrorHandler.toException(queryDiscussionResult.httpResult)

    val members: List<DiscussionMember> = discussion.members
    val discussionTagItems: List<MapDiscussionTagItem> = members.filter { member ->
        mapMembers.any { it.id == member.id }
    }.map { member ->
        MapDiscussionTagItem(member.userId, member.tags)
    }

    // blank tags are dropped along with the removed tag
    discussionTagItems.forEach { discussionTagItem ->
        discussionTagItem.tags = discussionTagItem.tags
            ?.filter { StringUtils.isBlank(it).not() }
            ?.toMutableList()
            ?.apply {
                // Only the first occurrence is removed; for example, tags [a, " ", b] with
                // mapTagId a are sent as [b], and null tags stay null.
                remove(mapTagId)
            }
    }

    val mapDiscussionTagRequest = MapDiscussionTagRequest(mapDiscussionTagItems = discussionTagItems)
    LogUtil.log("handleDiscussionTagMemberMaps remove -> $mapDiscussionTagRequest")

    val discussionResponseHttpResult = DiscussionApi2.setTagMemberMaps(context, discussion.id, mapDiscussionTagRequest)
    if (!discussionResponseHttpResult.isSuccess) {
        throw NetworkHttpResultErrorHandler.toException(discussionResponseHttpResult)
    }

    // The same id filter runs again to get the member objects, whose tag lists are edited in
    // place; members with null tags are saved unchanged.
    val mappedMembers = members.filter { member ->
        mapMembers.any { it.id == member.id }
    }

    mappedMembers.forEach { member ->
        member.tags?.remove(mapTagId)
    }

    DiscussionMemberDao.getInstance().saveMembers(mappedMembers)

    emit(Unit)
}
