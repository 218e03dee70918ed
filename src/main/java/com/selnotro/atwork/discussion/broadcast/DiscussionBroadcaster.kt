package com.selnotro.atwork.discussion.broadcast

import android.content.Intent
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.w6s.AppContextHolder

fun broadcastTodosRemove(discussionId: String, todoIds: List<String>) {
    val intentFilter = Intent("EVENT_TODOS_REMOVE")
    intentFilter.putExtra("DATA_DISCUSSION_ID", discussionId)
    // The list is copied into an ArrayList because putStringArrayListExtra accepts only that type.
    intentFilter.putStringArrayListExtra("DATA_TODO_IDS", ArrayList<String>(todoIds))
    LocalBroadcastManager.getInstance(AppContextHolder.appContext()).sendBroadcast(intentFilter)
}

/**
 * 广播todo转为已完成
 */
fun broadcastTodoReadyToDone(discussionId: String, todoId: String) {
    val intentFilter = Intent("EVENT_TODO_READY_TO_DONE")
    intentFilter.putExtra("DATA_DISCUSSION_ID", discussionId)
    intentFilter.putExtra("DATA_TODO_ID", todoId)
    LocalBroadcastManager.getInstance(AppContextHolder.appContext()).sendBroadcast(intentFilter)
}

fun broadcastTodoRemove(discussionId: String, todo: Todo) {
    val intent = Intent("EVENT_TODO_REMOVE")
    intent.putExtra("DATA_DISCUSSION_ID", discussionId)
    intent.putExtra(Todo::class.java.toString(), todo as Parcelable)
    LocalBroadcastManager.getInstance(AppContextHolder.appContext()).sendBroadcast(intent)
}

/** The broadcasts above, as its callers name them. */
object DiscussionBroadcaster {

    @JvmStatic
    fun broadcastTodosRemove(discussionId: String, todoIds: List<String>) =
        com.selnotro.atwork.discussion.broadcast.broadcastTodosRemove(discussionId, todoIds)

    @JvmStatic
    fun broadcastTodoReadyToDone(discussionId: String, todoId: String) =
        com.selnotro.atwork.discussion.broadcast.broadcastTodoReadyToDone(discussionId, todoId)

    /** A todo was dropped locally after it changed on the server: its views remove it. */
    @JvmStatic
    fun notifyTodoChanged(discussionId: String, todo: Todo) = broadcastTodoRemove(discussionId, todo)
}
