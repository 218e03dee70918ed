/*
 * Refreshes a chat item's tag row by passing its tag layout and a query to the binder. The query
 * is built from the message's delivery id, discussion id, sender and the item's tag list, and the
 * binder's callback can hide the row.
 */
package com.selnotro.atwork.modules.chat.component.chat.tag

import android.view.View
import com.selnotro.atwork.discussion.notice.tag.DiscussionFeatureBinder
import com.selnotro.atwork.discussion.notice.tag.TagQuery
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView

fun LeftBasicUserChatItemView.doRefreshTagView(message: ChatPostMessage) {
    // Items without a tag layout have nothing to refresh.
    val tagLinerLayout = this.tagLinerLayout ?: return

    val deliveryId = message.deliveryId
    val discussionId = message.discussionId
    val from = message.from

    DiscussionFeatureBinder.bindVisibility(
        tagLinerLayout,
        TagQuery(deliveryId, discussionId, from, this.tvTagList)
    ) {
        // hides the tag layout when no tag is to be shown, returning whether it was hidden
        if (!shouldShowTag(message)) {
            // GONE, unlike INVISIBLE, also removes the row's space from the layout.
            tagLinerLayout.visibility = View.GONE
            return@bindVisibility true
        }
        return@bindVisibility false
    }
}
