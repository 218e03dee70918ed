/*
 * Turns AppManager's callback-based app lookup into a Flow that emits at most one App and then
 * completes, or fails with an HttpResultException carrying the error code and message.
 * queryAppBundle maps that flow to the single bundle whose id matches.
 */
package com.selnotro.atwork.modules.app.manager.extension

import android.content.Context
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map

fun AppManager.queryApp(context: Context, appId: String, orgCode: String, forcedRemote: Boolean): Flow<App> = callbackFlow {
    queryApp(context, appId, orgCode, forcedRemote, object : AppManager.AppFetchCallback {
        override fun onSuccess(app: App) {
            // The success path sends the app and then closes the channel, so collectors get one
            // value and then normal completion.
            this@callbackFlow.trySend(app)
            close()
        }

        override fun onError(code: Int, msg: String) {
            this@callbackFlow.close(HttpResultException(code, msg))
        }
    })

    // This keeps the producer suspended until one of the callbacks closes the channel;
    // callbackFlow requires it before the block returns.
    awaitClose()
}

fun AppManager.queryAppBundle(context: Context, appId: String, bundleId: String, orgCode: String, forcedRemote: Boolean = false): Flow<AppBundles?> {
    return queryApp(context, appId, orgCode, forcedRemote).map {
        // The result is null when no bundle has this id; if several match, the first in list order
        // wins.
        it.bundles.firstOrNull { it.id == bundleId }
    }

}
