package com.selnotro.atwork.discussion.todo

import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo

interface TodoRepository {
    fun updateTodoState(discussionId: String, todoId: String, state: Int, modifyTime: Long) {
        // Passes null as userId, leaving implementations to decide what an absent user means.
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

    /** The two-id form of updateTodoState, under the name its callers use. */
    fun updateTodoOperationType(discussionId: String, todoId: String, todoOperationType: Int, operationTime: Long) {
        // The operation type is passed as the state value, so both are stored through the same
        // update.
        updateTodoState(discussionId, todoId, todoOperationType, operationTime)
    }

    suspend fun dbBatchInsertTodos(discussionId: String, todos: ArrayList<Todo>)

    fun dbBatchInsertTodosSync(discussionId: String, todos: ArrayList<Todo>)

    suspend fun dbDeleteTodos(discussionId: String, todoIdList: List<String>)

    fun dbDeleteTodosSync(discussionId: String, todoIdList: List<String>)

    suspend fun insertOrUpdateTodo(discussionId: String, todo: Todo)

    suspend fun dbUpdateTodoOperationType(discussionId: String, relationDeliveryId: String?, todoId: String, todoOperationType: Int, operationTime: Long)
}
