package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.w6s.AppContextHolder
import java.util.HashMap
import java.util.LinkedList

/**
 * todo消息 （讨论组中 todo 的操作整合到了这条消息中）
 *    添加todo, 已完成todo , 撤回todo。

 */
class DiscussionTodoMessage : PostTypeMessage() {


    @SerializedName("todo_keeper")
    @Expose
    var todoKeeper = TodoKeeper()

    @SerializedName("todo_operator")
    @Expose
    var todoOperator = TodoOperator()

    @SerializedName("todo")
    @Expose
    var todo = Todo()

    @SerializedName("recipient_count")
    @Expose
    var recipientCount: Int = 0

    @SerializedName("todo_in_progress_participants")
    @Expose
    var msgInProgressParticipants: LinkedList<MsgTodoParticipant> = LinkedList()

    @SerializedName("todo_done_participants")
    @Expose
    var msgDoneParticipants: LinkedList<MsgTodoParticipant> = LinkedList()

    val isRecallTodo: Boolean
        get() {
            return "recall".equals(todoOperation, ignoreCase = true)
        }

    val isAddTodo: Boolean
        get() {
            return "add".equals(todoOperation, ignoreCase = true)
        }

    val isDoneTodo: Boolean
        get() {
            return "done".equals(todoOperation, ignoreCase = true)
        }


    /**
     * Returns a new empty map on every call, so nothing is added to the chat body for this type.
     */
    override fun getChatBody(): Map<String, Any> = HashMap()

    val todoKeeperName: String
        get() = todoKeeper.name

    /**
     * Reads the logged-in user id through the application context on every access and compares it
     * with the keeper's id.
     */
    val isMyTodo: Boolean
        get() = todoKeeper.keeperId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.context)

    /**
     * Returns the "value" of the first attrs map whose "name" is "operation". For example,
     * [{name=operation, value=Done}] gives "Done", which isDoneTodo accepts. It returns "" when
     * attrs is empty or has no such map, and null if that map has no "value" key.
     */
    private val todoOperation: String?
        get() {
            if (todo.attrs.isEmpty()) {
                return ""
            }
            val first = todo.attrs.firstOrNull { it["name"] == "operation"}

            if(null == first || first.isEmpty()) {
                return ""
            }

            return first["value"]

        }

    val todoDoneUserId: String
        get() {
            if (msgDoneParticipants.isEmpty()) {
                return ""
            }

            // Matches on the message's from field, so the result is either from itself or "" when
            // the sender is not in the done list.
            val participant = msgDoneParticipants.firstOrNull { it.participantId == from }
            return participant?.participantId?:""
        }


    val todoDoneUsername: String
        get() {
            if (msgDoneParticipants.isEmpty()) {
                return ""
            }

            val participant = msgDoneParticipants.firstOrNull { it.participantId == from }
            return participant?.name?:""
        }

    val textContent: String?
        get() {
            val first = todo.source.sourceMetaData.firstOrNull { it["name"] == "content" }
            if(null == first || first.isEmpty()) {
                return ""
            }

            return first["value"]
        }

    val relationDeliveryId: String?
        get() {
            // Looks up the "delivery_id" entry in the source metadata the same way, giving "" when
            // it is absent.
            val first = todo.source.sourceMetaData.firstOrNull { it["name"] == "delivery_id" }
            if(null == first || first.isEmpty()) {
                return ""
            }

            return first["value"]
        }

    /**
     * 判断是否有必要显示的参数， 没有则为不合法消息
     *
     */
    val isLegal: Boolean
        get() = todo.parseTodoToFakeMsg() != null


    companion object {
        fun create(jsonMap: Map<String, Any>): PostTypeMessage {
            // Serialises the body back to JSON so that Gson can map its snake_case keys onto the
            // @SerializedName fields.
            val msg = Gson().fromJson<DiscussionTodoMessage>(Gson().toJson(jsonMap["body"]), DiscussionTodoMessage::class.java)

            // The full map feeds the post-level values, while the body alone feeds the chat-level
            // values below.
            msg.originalRawMessageData = jsonMap
            msg.initPostTypeMessageValue(jsonMap)

            // The cast fails with an exception if body is absent or not a map.
            @Suppress("UNCHECKED_CAST")
            val body = jsonMap["body"] as Map<String, Any>
            msg.initChatTypeMessageValue(body)


            if (0L >= msg.todo.modifyTime && 0L < msg.todoOperator.operationTime) {
                msg.todo.modifyTime = msg.todoOperator.operationTime
            }
            if (0L >= msg.todo.createTime && 0L < msg.todoOperator.operationTime) {
                msg.todo.createTime = msg.todoOperator.operationTime
            }

            // If any done participant is the current user, operationType becomes 2; otherwise the
            // parsed value stays.
            val isDone = msg.msgDoneParticipants.any { User.isCurrentUser(AppContextHolder.context, it.participantId) }
            if (isDone) {
                msg.todo.operationType = 2
            }

            return msg
        }
    }
}
