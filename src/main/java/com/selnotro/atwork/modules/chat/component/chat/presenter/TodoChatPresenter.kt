package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.util.Log
import android.view.View

import com.velbevan.cache.DiscussionCache
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.discussion.template.DiscussionNoticeManager
import com.selnotro.atwork.discussion.template.DiscussionTodoManager
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.coroutine.coroutineScopeOf
import com.selnotro.atwork.infrastructure.utils.coroutine.launchCoroutine
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TimeHolder
import com.selnotro.atwork.oct.R

/**
 * 待办Message
 */
class TodoChatPresenter(todoChatView: TimeHolder) : BaseChatPresenter<ChatPostMessage>(todoChatView) {

    private val todoView = todoChatView

    // the view may have been rebound to another message while loading
    private fun isStaleMessage(message: ChatPostMessage): Boolean =
        message.deliveryId != todoView.cardView.getTag(R.id.key_todo_loading)

    /**
     * Hides the card only while it still belongs to this message. It runs before the remote
     * discussion fetch and again on network failure.
     */
    private fun hideTodoView(message: ChatPostMessage) {
        if (isStaleMessage(message)) return
        todoView.cardView.visibility = View.GONE
    }

    private fun refreshWithDiscussion(discussion: Discussion, message: ChatPostMessage) {
        if (isStaleMessage(message)) return
        if (discussion.isTodoEnabled(todoView.cardView.context)) {
            loadTodoAndRefresh(discussion, message)
        } else {
            todoView.cardView.visibility = View.GONE
        }
    }

    /**
     * findTodo runs synchronously first. If it throws, the error is logged and the local query
     * runs in a coroutine scoped to the card's context. That coroutine may finish after the card
     * has been rebound, which is why updateTodoView checks staleness again.
     */
    private fun loadTodoAndRefresh(discussion: Discussion, message: ChatPostMessage) {
        val context = todoView.cardView.context

        try {
            val todo = DiscussionTodoManager.findTodo(discussion.id, message.deliveryId, null)
            updateTodoView(discussion, message, todo)
        } catch (e: Exception) {
            LogUtil.error(Log.getStackTraceString(e))

            coroutineScopeOf(context).launchCoroutine {
                val todo = DiscussionTodoManager.queryTodoLocal(discussion.id, message.deliveryId)
                updateTodoView(discussion, message, todo)
            }
        }
    }

    private fun updateTodoView(discussion: Discussion, message: ChatPostMessage, todo: Todo?) {
        val context = todoView.cardView.context
        if (isStaleMessage(message)) return

        if (message is DiscussionNoticeMessage) {
            todoView.cardView.visibility =
                if (DiscussionNoticeManager.getNoticeMessage(context, discussion.id)?.deliveryId.equals(message.deliveryId, true)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } else {
            todoView.cardView.visibility = if (todo == null || todo.disabled) View.GONE else View.VISIBLE
        }

        if (todo == null || todo.disabled) {
            todoView.startLabel.text = context.getString(R.string.discussion_set_todo)
            todoView.endLabel.visibility = View.GONE
        } else {
            todoView.startLabel.text = context.getString(R.string.discussion_todo_has_set)
            todoView.endLabel.visibility = View.VISIBLE
        }
    }

    /**
     * Only share-link messages, discussion notices and discussion notes can show the card. Any
     * other message hides it in bind.
     */
    private fun needsTodoCheck(message: ChatPostMessage): Boolean =
        (message is ShareChatMessage && message.isShareLinkType)
                || message is DiscussionNoticeMessage
                || message is DiscussionNoteMessage

    override fun bind(chatPostMessage: ChatPostMessage) {
        if (!AtworkConfig.TODO_CONFIG.isEnabled()) return

        // The tag must be set before any early return or async call. Callbacks still pending for a
        // message previously bound to this card then see a mismatch and do nothing.
        todoView.cardView.setTag(R.id.key_todo_loading, chatPostMessage.deliveryId)

        if (!needsTodoCheck(chatPostMessage)) {
            todoView.cardView.visibility = View.GONE
            return
        }

        val context = todoView.cardView.context
        // The message's `to` field is used as the discussion id, both for the cache and for the
        // remote fetch.
        val localDiscussion = DiscussionCache.getInstance().getDiscussion(chatPostMessage.to)

        if (localDiscussion != null) {
            refreshWithDiscussion(localDiscussion, chatPostMessage)
        } else {
            // The card stays hidden while the discussion is fetched, so it shows nothing left over
            // from an earlier binding.
            hideTodoView(chatPostMessage)
            DiscussionManager.getInstance().getDiscussion(
                context, chatPostMessage.to,
                object : DiscussionSettingsHelper.DiscussionCallback {
                    // A network failure leaves the card hidden, and only while the card still
                    // belongs to this message.
                    override fun networkFail(code: Int, msg: String?) {
                        hideTodoView(chatPostMessage)
                    }

                    override fun onDiscussion(discussion: Discussion) {
                        refreshWithDiscussion(discussion, chatPostMessage)
                    }
                }
            )
        }
    }

}
