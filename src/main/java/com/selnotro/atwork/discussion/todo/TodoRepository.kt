package com.selnotro.atwork.discussion.todo

import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo

interface TodoRepository {
    /**
     * Two-id form passes null as userId to the five-argument method.
     */
    fun updateTodoState(discussionId: String, todoId: String, state: Int, modifyTime: Long) {
        updateTodoState(
            discussionId,
            null,
            todoId,
            state,
            modifyTime
        )
    }

    fun updateTodoState(discussionId: String, userId: String?, todoId: String, state: Int, modifyTime: Long)

    suspend fun queryTodoLocal(discussionId: String, userId: String? = null, todoId: String? = null): Todo?
}
