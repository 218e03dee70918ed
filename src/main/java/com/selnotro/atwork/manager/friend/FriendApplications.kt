/*
 * Fetches the user's friend applications, saves the IDs of users whose status is APPLYING in
 * personal shared storage, then has FriendManager send a refresh broadcast.
 * queryFriendApplications runs the flow built by queryFriendApplicationsInFlow on the IO
 * dispatcher, in a scope taken from the context, and sends any error to ErrorHandleUtil.
 */
package com.selnotro.atwork.manager.friend

import android.content.Context
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.api.sdk.friend.ApiManager
import com.selnotro.atwork.api.sdk.users.responseJson.QueryFriendApplicationsResponse
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.manager.FriendManager
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun FriendManager.queryFriendApplications(context: Context) {
    queryFriendApplicationsInFlow(context)
        .flowOn(Dispatchers.IO)
        .onEach {
            //do nothing

        }
        .catch {
            ErrorHandleUtil.handleError(it)
        }
        .launchIn(ContextScopeHelper.getCoroutineScope(context))
}

fun FriendManager.queryFriendApplicationsInFlow(context: Context): Flow<Any> = flow<Any> {
    val httpResult = ApiManager.getInstance().queryFriendApplications(context)
    // A failed request becomes an exception, so the caller's catch handles it and nothing is
    // saved.
    if (!httpResult.isRequestSuccess()) {
        throw NetworkHttpResultErrorHandler.toException(httpResult)
    }

    val testList = (httpResult.resultResponse as? QueryFriendApplicationsResponse)
        ?.result
        ?.applications
        ?.filter {
            "APPLYING".equals(it.status, ignoreCase = true)
        }
        ?.map {
            it.user.userId
        }

    // The list is null when the response has another type or lacks result or applications; the
    // saved IDs then stay unchanged and no broadcast goes out.
    if (null != testList) {
        PersonalShareInfo.getInstance().setFriendApplicationUserIds(context, testList.toList())

        FriendManager.getInstance().sendRefreshBroadcast()
    }
}
