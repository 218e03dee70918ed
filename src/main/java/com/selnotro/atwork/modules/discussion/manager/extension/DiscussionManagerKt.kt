/*
 * Extension functions on DiscussionManager that turn callback-based discussion creation and
 * loading into Kotlin Flows, and that fetch a discussion's basic info from the server.
 * createDiscussion and queryDiscussion each wrap a callback in a channelFlow. That flow emits one
 * Discussion and completes, or fails with HttpResultException. The remote query stores the parsed
 * discussion in the database and cache, emits it, then emits a settings response. A callback
 * overload collects that flow and clears local chat data when the server reports the discussion
 * missing. updateNotice writes a notice to the database and to any cached Discussion.
 */
package com.selnotro.atwork.modules.discussion.manager.extension

import android.content.Context
import com.velbevan.cache.DiscussionCache
import com.velbevan.db.service.dao.DiscussionDao2
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi
import com.selnotro.atwork.api.sdk.discussion.DiscussionJsonParser
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionSettingsResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryDiscussionResponseJson
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage
import com.selnotro.atwork.infrastructure.support.ErrorCodes
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.audio.voice.recorder.DiscussionChatCleaner
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 讨论组的创建与获取数据, 为 DiscussionManager 扩展
 * */
fun DiscussionManager.createDiscussion(context: Context, contactList: List<ShowListItem>, name: String?, avatar: String?, orgCode: String? = null, templateId: String?, needEvent: Boolean = true): Flow<Discussion> = channelFlow {
    // The result arrives through a callback, so the flow cannot emit directly and instead feeds
    // the channel from inside the callbacks.
    createDiscussion(context, contactList, name, avatar, orgCode, templateId, needEvent, object: DiscussionSettingsHelper.DiscussionUpdateCallback {
        override fun onDiscussionUpdated(discussion: Discussion) {
            // The single result is sent and the channel closed at once, so a collector receives
            // exactly one Discussion and then completes.
            trySend(discussion)
            close()
        }

        override fun networkFail(code: Int, message: String?) {
            // Closing with an exception makes collection throw HttpResultException carrying the
            // server's code and message.
            close(HttpResultException(code, message))
        }
    })

    // Suspends until one of the callbacks calls close, keeping the channel open while the
    // asynchronous request runs.
    awaitClose()
}

fun DiscussionManager.queryDiscussion(context: Context, discussionId: String, takeMemberDetailInfo: Boolean = false, forcedNeedEmpInfo: Boolean = false): Flow<Discussion> = channelFlow {
    // Same one-value pattern as createDiscussion; takeMemberDetailInfo and forcedNeedEmpInfo are
    // passed through unchanged.
    loadDiscussion(context, discussionId, takeMemberDetailInfo, forcedNeedEmpInfo, object : DiscussionSettingsHelper.DiscussionCallback {
        override fun onDiscussion(discussion: Discussion) {
            trySend(discussion)
            close()
        }

        override fun networkFail(code: Int, message: String?) {
            close(HttpResultException(code, message))
        }
    })

    awaitClose()
}

/**
 * emit 的元素 type 为 [Discussion] 和 [DiscussionSettingsResponse]
 * */
fun DiscussionManager.queryDiscussionBasicInfoRemote(context: Context, discussionId: String): Flow<Any> = flow {
    val result: HttpResult = DiscussionApi.getInstance().queryDiscussionList(context, discussionId)
    // A failed HttpResult becomes an exception, so the flow ends without emitting anything.
    if (!result.isSuccess) {
        throw NetworkHttpResultErrorHandler.toException(result)
    }

    val discussionResponseJson = result.responseJson as QueryDiscussionResponseJson

    // The member list is emptied before the raw result is applied and the object is saved as basic
    // info.
    discussionResponseJson.discussion.members?.clear()

    DiscussionJsonParser.applyDiscussionResult(result.result, discussionResponseJson.discussion)
    DiscussionDao2.getInstance().insertBasicInfo(discussionResponseJson.discussion)

    // The cache gets the same object that was just written to the database and is emitted next.
    DiscussionManager.getInstance().updateCache(discussionResponseJson.discussion)

    emit(discussionResponseJson.discussion)

    // The same payload is parsed a second time as DiscussionSettingsResponse, so collectors
    // receive two elements of different types and must check each one.
    val discussionSettingsResponse = JsonUtils.fromJson(ResponseJsonFields.getResult(result.result), DiscussionSettingsResponse::class.java)
    emit(discussionSettingsResponse)
}

/**
 * 获取讨论详情
 * */
fun DiscussionManager.queryDiscussionBasicInfoRemote(context: Context, discussionId: String, onGetResult: (type: Any) -> Unit) {
    // flowOn moves the network and database work to IO, while onGetResult runs in the scope
    // obtained from the context.
    queryDiscussionBasicInfoRemote(context, discussionId)
        .flowOn(Dispatchers.IO)
        .onEach { onGetResult(it) }
        .catch { throwable ->
            if(throwable is HttpResultException && ErrorCodes.DISCUSSION_NOT_FOUND == throwable.errorCode) {
                DiscussionChatCleaner.cleanDiscussion(discussionId)
                return@catch
            }

            ErrorHandleUtil.handleError(throwable)
        }
        .launchIn(ContextScopeHelper.getCoroutineScope(context))
}

/**
 * 更新讨论组通知
 * */
fun DiscussionManager.updateNotice(context: Context, discussionNoticeMessage: DiscussionNoticeMessage) {
    // The database row is updated whether or not the discussion is cached.
    DiscussionDao2.getInstance().updateNotice(discussionNoticeMessage)

    val discussion = DiscussionCache.getInstance().getDiscussion(discussionNoticeMessage.discussionId)
    // Only an already cached discussion is patched in memory; when none is cached, only the
    // database changes.
    discussion?.run {
        this.notice = discussionNoticeMessage.text
        this.noticeDeliveryTime = discussionNoticeMessage.deliveryTime
        this.noticeOperator = discussionNoticeMessage.operator
    }
}
