/*
 * Decides whether to show a discussion's group notice banner and records when the user has seen
 * it. Notice messages live in an in-memory map keyed by discussion id, backed by a JSON copy in
 * PersonalShareInfo: getNoticeMessage reads the map first, then parses the stored JSON and refills
 * the map, while saveNotice and clearNotice write to both. checkShowDiscussionNotice uses the
 * stored message when one exists; otherwise it queries the discussion and compares the local
 * user's join time with the notice time and the last read time. updateLatestNoticeRead records a
 * read only when the context is a BaseActivity reporting itself visible.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.infrastructure.utils.density.scope
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper
import com.selnotro.atwork.bing.service.ChatMessageManager
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.modules.discussion.shouldNotice
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.ChatMessageSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

object DiscussionNoticeManager {

    /**
     * Maps discussion id to notice message. Entries are added by getNoticeMessage and saveNotice
     * and removed only by clearNotice.
     */
    private val noticeCache = HashMap<String, DiscussionNoticeMessage>()

    /**
     * A non-null status overrides the stored message's own read state. This method only ever makes
     * the banner visible; it never hides it.
     */
    fun checkShowDiscussionNotice(discussionId: String, status: ReadStatus? = null,
                                  discussionNoticeView: View, discussionNoticeContent: TextView) {
        val context = discussionNoticeView.getContext()

        val noticeMsg = getNoticeMessage(context, discussionId)

        // With no stored notice, the decision falls back to the discussion record loaded from
        // DiscussionManager.
        if (noticeMsg == null) {
            // The query runs on the IO dispatcher and is collected in the context's scope. Any
            // exception is logged by catch and nothing is shown.
            DiscussionManager.getInstance().queryDiscussion(context, discussionId)
                .flowOn(Dispatchers.IO)
                .onEach {

                    // If the local user is not in the member list, or joinTime is missing or not
                    // numeric, joinTime is null and the notice is skipped.
                    val member = it.mMemberList.find { User.isLocalUser(context, it.userId) }
                    val joinTime = member?.joinTime?.run { toLongOrNull() }
                    if (joinTime == null) {
                        LogUtil2.i("[discussionTodo]", "joinTime -> null")
                        return@onEach
                    }

                    LogUtil2.i("[discussionTodo]", "joinTime -> $joinTime noticeTime -> ${it.noticeTime}  PersonalShareInfo.getInstance().getLatestReadDiscussionNoticeTime(context, discussionId) -> ${PersonalShareInfo.getInstance().getLatestReadDiscussionNoticeTime(context, discussionId)}")

                    // 入群时间晚于公告时间且该公告尚未读过时显示
                    if (joinTime > it.noticeTime &&
                        PersonalShareInfo.getInstance().getLatestReadDiscussionNoticeTime(context, discussionId) < it.noticeTime) {
                        bindNoticeText(discussionNoticeView, discussionNoticeContent, it.mNotice)
                        // No deliveryId is passed here, so only the read timestamp is stored.
                        updateLatestNoticeRead(context, discussionId, time = DateTimeUtil.getCurrentTimeWithOffset())
                    }

                }.catch {
                    LogUtil2.e("[discussionTodo]", "[discussionTodo] error -> ${Log.getStackTraceString(it)}")
                }.launchIn(context.scope())
            // Returning here keeps the stored-message path below from running when noticeMsg is
            // null.
            return
        }

        context.scope().launch {
            val currentStatus = status ?: noticeMsg.read
            if (noticeMsg.shouldNotice(currentStatus)) {
                bindNoticeText(discussionNoticeView, discussionNoticeContent, noticeMsg.text)
                updateLatestNoticeRead(context, discussionId, noticeMsg.deliveryId, DateTimeUtil.getCurrentTimeWithOffset())
            }
        }
    }

    fun showNotice(discussionId: String, discussionNoticeView: View, discussionNoticeContent: TextView) {
        checkShowDiscussionNotice(discussionId, discussionNoticeView = discussionNoticeView, discussionNoticeContent = discussionNoticeContent)
    }

    private fun bindNoticeText(view: View, discussionNoticeContent: TextView, discussionNotice: String) {
        // Produces "title:notice" with all newlines removed, so the notice body reaches the
        // TextView as one line.
        discussionNoticeContent.text = "${view.context.getString(R.string.title_group_notice)}:${discussionNotice.replace("\n", "")}"
        view.visibility = View.VISIBLE
    }

    fun clearNotice(context: Context, discussionId: String) {
        noticeCache.remove(discussionId)
        PersonalShareInfo.getInstance().setDiscussionNotice(context, discussionId, null)
    }

    fun getNoticeMessage(context: Context, discussionId: String): DiscussionNoticeMessage? {
        val discussionNoticeMessage = noticeCache[discussionId]
        if (discussionNoticeMessage != null) {
            return discussionNoticeMessage
        }

        val notification = PersonalShareInfo.getInstance().getDiscussionNotice(context, discussionId) ?: return null

        // If the stored JSON is not a DiscussionNotifyMessage, or conversion yields null, the
        // result is null and nothing is cached.
        val discussionNotifyMessage = ChatMessageParser.parse(notification) as? DiscussionNotifyMessage ?: return null
        return discussionNotifyMessage.convertDiscussionNoticeChangeMessage(context)?.also { message ->
            noticeCache[discussionId] = message // 放入缓存
        }
    }

    /**
     * Drops the stored notice, turns a session shown as Notice back to Text, persists the session
     * and notifies listeners, then removes queued notice messages for the discussion.
     */
    fun dismissNotice(context: Context, discussionId: String) {
        clearNotice(context, discussionId)
        val session = ChatSessionManager.getInstance().getSessionByIdSync(discussionId, null)

        if (session != null && Session.ShowType.Notice == session.showType) {
            session.showType = Session.ShowType.Text
            // 更新至会话表
            ChatMessageManager.getInstance().updateSession(session)
            ChatMessageHelper.notifyChanged()
        }

        ChatMessageSender.removeNoticeMessages(discussionId)
    }

    fun saveNotice(context: Context, discussionNoticeMessage: DiscussionNoticeMessage) {
        noticeCache[discussionNoticeMessage.discussionId] = discussionNoticeMessage
        // Stored as JSON so that getNoticeMessage can rebuild the message once the in-memory map
        // is empty.
        PersonalShareInfo.getInstance().setDiscussionNotice(context, discussionNoticeMessage.discussionId, ChatMessageParser.toJson(discussionNoticeMessage))
    }

    fun updateLatestNoticeRead(context: Context, discussionId: String, deliveryId: String? = null, time: Long) {
        // A context that is not a BaseActivity counts as not visible, so no read is recorded.
        val isVisible = (context as? BaseActivity)?.isVisible()?: false
        LogUtil2.i("[discussionTodo]", "[discussionTodo]  updateLatestDiscussionNoticeRead isVisible -> $isVisible ")
        if (!isVisible) {
            return
        }

        PersonalShareInfo.getInstance().setLatestReadDiscussionNoticeTime(context, discussionId, time)

        // Without a deliveryId, only the timestamp is updated.
        deliveryId ?: return

        getNoticeMessage(context, discussionId)?.let {
            // The message is marked LocalRead only if the stored notice has the same deliveryId. A
            // read of an older delivery leaves a newer stored notice unchanged.
            it.takeIf { it.deliveryId == deliveryId }?.run {
                read = ReadStatus.LocalRead
                saveNotice(context, this)
            }
        }
    }

}
