package com.velbevan.db.service.dao

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.BaseDao
import com.velbevan.db.service.schema.TodoTable
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.db.DbTableUtils

object DiscussionTodoRepository : BaseDao() {

    private fun copyOperationFields(todo: Todo, source: Todo) {
        todo.operationType = source.operationType
        todo.operationTime = source.operationTime
        todo.createTime = source.createTime
    }

    private fun mergeTodoFields(chatId: String, todoList: ArrayList<Todo>) {
        val localList = getTodos(chatId)
        todoList.forEach { item ->
            val local = localList.firstOrNull { it.todoId.id == item.todoId.id }
            if (local != null) copyOperationFields(item, local)
        }
    }

    /**
     * The merge reads the database before the transaction opens. On any exception
     * setTransactionSuccessful is skipped, so endTransaction rolls back every insert of the batch
     * and nothing escapes to the caller.
     */
    fun saveTodos(discussionId: String, todos: ArrayList<Todo>) {
        mergeTodoFields(discussionId, todos)
        val db = getDatabase()
        runCatching {
            db.beginTransaction()
            todos.forEach { insertTodo(discussionId, it) }
            db.setTransactionSuccessful()
        }.onFailure { e ->
            e.printStackTrace()
            db.endTransaction()
        }.onSuccess {
            db.endTransaction()
        }
    }

    fun deleteTodo(discussionId: String, todoId: String) {
        getDatabase().execSqlWithArgs(
            "delete from discussion_todo_ where chat_id = ? and todo_id=?",
            arrayOf(discussionId, todoId)
        )
    }

    /**
     * Only the chat id is a bound argument; the ids are written into the SQL text already quoted
     * and joined by DbTableUtils.
     */
    fun deleteTodos(discussionId: String, todoIds: List<String>) {
        getDatabase().execSqlWithArgs(
            "delete from discussion_todo_ where chat_id = ? and todo_id in (${DbTableUtils.quoteAndJoin(todoIds)})",
            arrayOf(discussionId)
        )
    }

    fun insertTodo(discussionId: String, todo: Todo) {
        getDatabase().insertWithOnConflict(
            "discussion_todo_",
            null,
            TodoTable.toContentValues(discussionId, todo),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Keeps only rows whose operation_type is 0 or 1; getTodos returns every row of the chat.
     */
    fun getActiveTodos(chatId: String): ArrayList<Todo> {
        val results = ArrayList<Todo>()
        getDatabase().rawQuery(
            "select * from discussion_todo_ where chat_id = ? and operation_type in (0, 1)",
            arrayOf(chatId)
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                results.add(TodoTable.fromCursor(cursor))
            }
        }
        return results
    }

    fun getTodos(chatId: String): ArrayList<Todo> {
        val results = ArrayList<Todo>()
        getDatabase().rawQuery(
            "select * from discussion_todo_ where chat_id = ?",
            arrayOf(chatId)
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                results.add(TodoTable.fromCursor(cursor))
            }
        }
        return results
    }

    /**
     * The SQL filter is strict: with fromTime 1000, a row created at 1000 is left out. Rows that
     * pass are then kept only if their source id equals the chat id and their source type is
     * "notice" in any letter case.
     */
    fun getNoticeTodosBefore(chatId: String, fromTime: Long): List<Todo> {
        val results = ArrayList<Todo>()
        getDatabase().rawQuery(
            "select * from discussion_todo_ where chat_id = ? and create_time < ?",
            arrayOf(chatId, fromTime.toString())
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val todo = TodoTable.fromCursor(cursor)
                if (chatId == todo.source.sourceId && "notice".equals(todo.source.sourceType, ignoreCase = true)) {
                    results.add(todo)
                }
            }
        }
        return results
    }

    /**
     * Scans every row of the chat and returns the first one in cursor order whose source id
     * matches, or null. The use block closes the cursor even on the early return.
     */
    fun findTodoBySourceId(chatId: String, sourceId: String): Todo? {
        getDatabase().rawQuery(
            "select * from discussion_todo_ where chat_id = ?",
            arrayOf(chatId)
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val todo = TodoTable.fromCursor(cursor)
                if (sourceId == todo.source.sourceId) {
                    return todo
                }
            }
        }
        return null
    }

    /**
     * Rows whose operation_type is already 3 are not changed. If no row matches, nothing is
     * written and no error is raised.
     */
    fun updateOperation(discussionId: String, todoId: String, operationType: Int, operationTime: Long) {
        getDatabase().execSqlWithArgs(
            "update discussion_todo_ set operation_type = ?, operation_time = ? where chat_id = ? and todo_id  = ? and operation_type != ?",
            arrayOf<Any>(operationType, operationTime, discussionId, todoId, 3)
        )
    }
}
