@file:JvmName("DiscussionNotifyDispatcher")

package com.selnotro.atwork.discussion.template

import android.content.Context
import com.velbevan.db.service.dao.DiscussionTodoRepository
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper
import com.selnotro.atwork.discussion.broadcast.DiscussionBroadcaster
import com.selnotro.atwork.modules.discussion.isNewNotice
import com.selnotro.atwork.modules.discussion.manager.extension.updateNotice
import com.selnotro.atwork.utils.ChatMessageSender

/**
 * DiscussionNotifyMessage 收到后的共用副作用处理。
 *
 * @param fromSync 为 true 时清理投递时间之前的待办并在最后刷新 UI；否则把该讨论的 noticeTime 置为 -1。
 */
fun dispatchNotice(
    context: Context,
    discussionNotifyMessage: DiscussionNotifyMessage,
    discussionNoticeMessage: DiscussionNoticeMessage?,
    fromSync: Boolean
) {
    if (fromSync) {
        // 清理投递时间之前的待办
        val todosBeforeDeliveryTime = DiscussionTodoRepository.getNoticeTodosBefore(
            discussionNotifyMessage.discussionId,
            discussionNotifyMessage.deliveryTime
        )
        if (todosBeforeDeliveryTime.isNotEmpty()) {
            // The same id list drives both the database delete and the broadcast, so listeners
            // remove exactly the rows that were deleted.
            val todosBeforeDeliveryTimeTodoIds = todosBeforeDeliveryTime.map { it.todoId.id }
            DiscussionTodoManager.dbDeleteTodosSync(
                discussionNotifyMessage.discussionId,
                todosBeforeDeliveryTimeTodoIds
            )
            DiscussionBroadcaster.broadcastTodosRemove(
                discussionNotifyMessage.discussionId,
                todosBeforeDeliveryTimeTodoIds
            )
        }
    } else {
        DiscussionTimestampCache.timestamps[discussionNotifyMessage.discussionId] = -1L
    }

    if (discussionNoticeMessage != null) {
        // Saving first means that getNoticeMessage already returns this notice during the calls
        // that follow.
        DiscussionNoticeManager.saveNotice(context, discussionNoticeMessage)

        if (discussionNoticeMessage.isNewNotice()) {
            DiscussionManager.getInstance().updateNotice(context, discussionNoticeMessage)
        }

        ChatMessageSender.sendMessage(discussionNoticeMessage)
        // fromSync is passed on, so the session manager can treat synced messages differently from
        // live ones.
        ChatSessionManager.getInstance().handleReceivedMessage(discussionNoticeMessage, fromSync)

        if (fromSync) {
            ChatMessageHelper.notifyChanged()
        }
    } else if (discussionNotifyMessage.read == ReadStatus.Unread) {
        DiscussionNoticeManager.dismissNotice(context, discussionNotifyMessage.discussionId)
    }
}
