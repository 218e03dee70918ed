/*
 * Decides whether a discussion notice should show the "new" marker: it must be unread and at least
 * as recent as the notice time stored on the locally found discussion. The suspend form runs the
 * same check on Dispatchers.Default. The in-session form first returns false for notices whose
 * operator isSelf accepts.
 */
package com.selnotro.atwork.modules.discussion

import com.selnotro.atwork.infrastructure.newmessage.ReadStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 是否是讨论组新的通知
 */
fun DiscussionNoticeMessage.isNewNotice(): Boolean {
    // With no discussion, noticeTime falls back to -1, so any delivery time of zero or more counts
    // as new. Otherwise, against noticeTime 500, a notice delivered at 500 counts and one at 499
    // does not.
    val discussion = DiscussionManager.getInstance().findDiscussion(AppContextHolder.appContext(), discussionId)
    // 通过id找不到讨论组，则漫游通知，否则判断通知时间

    return (discussion?.noticeTime ?: -1L) <= deliveryTime
}

/**
 * 通知是否呈现【新】notice标识，必须((查看前为未读(read.status == Unread) **且** 为讨论组较新的通知(isNewNotice() == true))
 * @param discussionNoticeReadStatus 查看前的notice的阅读状态
 */
suspend fun DiscussionNoticeMessage.shouldNotice(discussionNoticeReadStatus: ReadStatus?): Boolean =
    withContext(Dispatchers.Default) {
        shouldNoticeSync(discussionNoticeReadStatus)
    }

/**
 * 通知是否呈现【新】notice标识，必须((查看前为未读(read.status == Unread) **且** 为讨论组较新的通知(isNewNotice() == true))
 * @param discussionNoticeReadStatus 查看前的notice的阅读状态
 */
@JvmOverloads
fun DiscussionNoticeMessage.shouldNoticeInSessionSync(
    discussionNoticeReadStatus: ReadStatus? = null
): Boolean {
    return if (isSelf(operator.userId, operator.domain)) {
        false
    } else shouldNoticeSync(discussionNoticeReadStatus)
}

fun DiscussionNoticeMessage.shouldNoticeSync(
    discussionNoticeReadStatus: ReadStatus?
): Boolean {
    LogUtil2.log("[discussionTodo]", "[discussionTodo] read -> ${this.read}  discussionNoticeReadStatus -> $discussionNoticeReadStatus" +
            "isNewNotice() -> ${this.isNewNotice()}   " +
            "discussion noticeTime -> ${DiscussionManager.getInstance().findDiscussion(AppContextHolder.appContext(), discussionId)?.noticeTime ?: -1L}   " +
            "deliveryTime -> ${this.deliveryTime} \n" +
            "currentStackTrace -> ${AppInfoUtil.stackTrace()}"
    )
    // An explicit status from before viewing overrides the message's current read field; this.read
    // decides only when the argument is null.
    return (discussionNoticeReadStatus ?: this.read) == ReadStatus.Unread && this.isNewNotice()
}
