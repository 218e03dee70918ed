package com.selnotro.atwork.discussion.template

import com.velbevan.db.service.dao.DiscussionTodoRepository
import com.selnotro.atwork.discussion.broadcast.DiscussionBroadcaster
import com.selnotro.atwork.discussion.todo.TodoRepository
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.density.contextScope
import com.selnotro.atwork.oct.R
import com.google.gson.Gson
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication
import common.task.executor.BackgroundExecutors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

// 待办缓存需要使用 relationDeliveryId 进行 key 定位
object DiscussionTodoManager: TodoRepository {

    /**
     * The outer key is the discussion (chat) id and the inner key is getRelationDeliveryId(). The
     * private writers hold a lock on this map while they change it.
     */
    val todoCache = HashMap<String, HashMap<String, Todo>>()

    override suspend fun queryTodoLocal(
        discussionId: String,
        relationDeliveryId: String?,
        todoId: String?
    ): Todo? {
        // Having a key at all means the discussion was loaded. An empty discussion still gets an
        // empty inner map, so it is not reloaded on every query.
        if (!todoCache.containsKey(discussionId)) {
            loadTodosFromDb(discussionId)
        }
        return findTodo(discussionId, relationDeliveryId, todoId)
    }

    fun checkUpdateTodoReadyToDoneBySession(sessionId: String) {
        // The session id is used as the source id as well.
        checkUpdateTodoReadyToDone(sessionId, sessionId)
    }


    fun checkUpdateTodoReadyToDone(sessionId: String, sourceId: String) {
        val context = AppContextHolder.appContext
        context.contextScope().launch(Dispatchers.IO) {
            DiscussionTodoRepository.findTodoBySourceId(sessionId, sourceId)?.let { discussionTodo ->

                if (discussionTodo.isDeleted()) {
                    return@launch
                }
                if (discussionTodo.isDone()){
                    return@launch
                }

                // mark as ready to done
                discussionTodo.operationType = 1
                discussionTodo.operationTime = DateTimeUtil.getCurrentTimeWithOffset()
                // Persists the change and refreshes the cache before the broadcast, so listeners
                // that query afterwards see the new state.
                insertOrUpdateTodo(sessionId, discussionTodo)
                DiscussionBroadcaster.broadcastTodoReadyToDone(sessionId, discussionTodo.todoId.id)
            }
        }
    }

    fun toDiscussionFeature(todo: Todo): DiscussionFeature {
        val feature = DiscussionFeature().apply {
            this.disabled = todo.disabled
            this.relationDeliveryId = todo.getRelationDeliveryId()
            this.title = if ("notice".equals(todo.source.sourceType, ignoreCase = true)) {
                AppContextHolder.appContext.getString(R.string.title_group_notice)
            } else {
                todo.getTodoShowInFeature()
            }
            this.avatar = todo.getTodoAvatar()
            this.tags = listOf("1") as MutableList<String>
            this.type = "Todo"
        }

        // If definition or params is null, the fields inside that block are left unset.
        feature.definition?.apply {
            this.appId = todo.source.sourceType
            this.entryId = todo.todoId.id
            this.domainId = todo.todoId.domainId

            this.params?.apply {
                // Params are appended in this order: the keeper as JSON, then metaData, then
                // sourceMetaData, then a doneCount entry such as {"doneCount":"3"}.
                val map: HashMap<String, String> = HashMap()
                map["todo_keeper"] =Gson().toJson(todo.keeper)
                this.add(map)
                this.addAll(todo.source.metaData)
                this.addAll(todo.source.sourceMetaData)
                this.add(hashMapOf("doneCount" to "${todo.getDoneCount()}"))
            }
        }

        feature.extra = JsonUtils.toJson(todo)
        feature.todo = todo
        return feature
    }

    override suspend fun dbBatchInsertTodos(discussionId: String, todos: ArrayList<Todo>) = withContext(Dispatchers.IO){
        DiscussionTodoRepository.saveTodos(discussionId, todos)
        todos.forEach {
            updateTodoCacheData(discussionId, it)
        }
    }

    /**
     * Blocks the calling thread until the suspend version has finished.
     */
    override fun dbBatchInsertTodosSync(
        discussionId: String,
        todos: ArrayList<Todo>
    ) = runBlocking {
        dbBatchInsertTodos(discussionId, todos)
    }

    override suspend fun dbDeleteTodos(discussionId: String, todoIdList: List<String>) = withContext(Dispatchers.IO){
        DiscussionTodoRepository.deleteTodos(discussionId, todoIdList)
        removeCachedTodos(discussionId, todoIdList)
    }

    override fun dbDeleteTodosSync(
        discussionId: String,
        todoIdList: List<String>
    ) = runBlocking {
        dbDeleteTodos(discussionId, todoIdList)
    }

    override suspend fun insertOrUpdateTodo(discussionId: String, todo: Todo) = withContext(Dispatchers.IO){
        DiscussionTodoRepository.insertTodo(discussionId, todo)
        updateTodoCacheData(discussionId, todo)
    }

    private fun removeCachedTodos(discussionId: String, todoIdList: List<String>): Unit = synchronized(todoCache) {
        val todoMap = todoCache[discussionId] ?: return
        todoMap.values
            .filter { todoIdList.contains(it.todoId.id) }
            .map { it.getRelationDeliveryId() }
            .forEach { todoMap.remove(it) }
    }

    override suspend fun dbUpdateTodoOperationType(discussionId: String, relationDeliveryId: String?, todoId: String, todoOperationType: Int, operationTime: Long) {
        withContext(Dispatchers.IO){
            DiscussionTodoRepository.updateOperation(discussionId, todoId, todoOperationType, operationTime)
            val todo = queryTodoLocal(discussionId, relationDeliveryId = relationDeliveryId, todoId = todoId)
            todo?.run {
                this.operationType = todoOperationType
                this.operationTime = operationTime
            }
        }
    }

    override fun updateTodoState(
        discussionId: String,
        relationDeliveryId: String?,
        todoId: String,
        todoOperationType: Int,
        operationTime: Long
    ) = runBlocking {
        //update db
        dbUpdateTodoOperationType(discussionId, relationDeliveryId, todoId, todoOperationType, operationTime)

    }

    fun findTodo(chatId: String, relationDeliveryId: String?, todoId: String?): Todo? {
        if (!todoCache.containsKey(chatId)) {
            throw IllegalStateException("no cache with chatId :$chatId")
        }

        if (relationDeliveryId != null) {
            return todoCache[chatId]?.get(relationDeliveryId)
        }

        if (todoId != null) {
            return todoCache[chatId]?.values?.firstOrNull { todoId == it.todoId.id }
        }

        return null
    }


    /**
     * Rows are merged into any existing inner map, overwriting entries with the same key. The
     * getOrPut at the end makes sure a map exists even when there are zero rows.
     */
    private suspend fun loadTodosFromDb(chatId: String): HashMap<String, Todo> = withContext(Dispatchers.IO){
        val todos = DiscussionTodoRepository.getTodos(chatId)
        synchronized(todoCache) {
            todos.forEach { todo ->
                todoCache.getOrPut(chatId) { HashMap() }[todo.getRelationDeliveryId()] = todo
            }

            todoCache.getOrPut(chatId) { HashMap() } as HashMap<String, Todo>
        }
    }

    fun updateTodoOperationTypeWithCallback(discussionId: String, todoId: String, todoOperationType: Int, callback: (() -> Unit)?) {
        // Runs the update on a background executor, then posts the callback, if there is one, to
        // the main thread after the update returns.
        BackgroundExecutors.defaultExecutor().execute {
            updateTodoOperationType(discussionId, todoId, todoOperationType, DateTimeUtil.getCurrentTimeWithOffset())
            BasicApplication.runOnMainThread {
                callback?.invoke()
            }
        }
    }


    private suspend fun updateTodoCacheData(chatId: String, todo: Todo) {
        val data = synchronized(todoCache) { todoCache[chatId] } ?: loadTodosFromDb(chatId)
        synchronized(todoCache) { data[todo.getRelationDeliveryId()] = todo }
    }
}
