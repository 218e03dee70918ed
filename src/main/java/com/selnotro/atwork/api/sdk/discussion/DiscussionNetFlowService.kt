/*
 * Turns the read-status query for a message into a cold Flow, so the request runs each time the
 * flow is collected and a success emits its results list once.
 */
package com.selnotro.atwork.api.sdk.discussion

import android.content.Context
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryReadOrUnreadResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object DiscussionNetFlowService {

    fun queryReadUnread(ctx: Context, messageId: String, readOrUnread: String): Flow<List<QueryReadOrUnreadResponse.QueryReadUnreadResult>> {
        return flow {
            val httpResult = DiscussionApi.getInstance().queryReadStatus(ctx, messageId, readOrUnread)
            if (httpResult.isSuccess()) {
                val data = httpResult.resultResponse as QueryReadOrUnreadResponse
                emit(data.results)
            } else {
                // On failure nothing is emitted, and the converted exception is thrown to the
                // collector.
                throw NetworkHttpResultErrorHandler.toException(httpResult)
            }
        }
    }
}
