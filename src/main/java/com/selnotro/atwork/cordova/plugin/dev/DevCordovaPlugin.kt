/*
 * Cordova bridge that runs domain authentication from an access key and secret sent by the web
 * side. The config action and the static devInit both route to handleDevInit. handleDevInit parses
 * the argument text into a DevInitRequest, runs the DomainAuthManager flow and answers the
 * callback with ErrorResult codes. Parsing happens on the caller's thread, and the auth flow is
 * launched in a scope taken from the activity.
 */
package com.selnotro.atwork.cordova.plugin.dev

import android.app.Activity
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.auth.domain.DomainAuthManager
import com.selnotro.atwork.cordova.plugin.ContactPlugin
import com.selnotro.atwork.cordova.plugin.dev.request.DevInitRequest
import com.selnotro.atwork.cordova.plugin.model.ErrorResult
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.apache.cordova.CallbackContext

class DevCordovaPlugin: ContactPlugin() {

    /**
     * Action name the web side sends to reach handleDevInit; any other action makes execute return
     * false, which Cordova treats as an unknown action.
     */
    private val CONFIG = "config"

    companion object {

        @JvmStatic
        public fun devInit(activity: Activity, rawArgs: String, context: CallbackContext) {
            handleDevInit(activity, rawArgs, context)
        }

        /**
         * Replies once per emitted result: 0 on success, -3 when auth yields false, and -1 when
         * the args do not parse or auth fails with an exception.
         */
        fun handleDevInit(activity: Activity, rawArgs: String, callbackContext: CallbackContext) {
            // A null parse result stops the call with -1 before any auth work is started.
            val req = GsonHelper.parseJsonArrayText(rawArgs, DevInitRequest::class.java)
            if (null == req) {
                callbackContext.error(ErrorResult(-1, "参数有误"))
                return
            }

            // Auth runs on IO and is collected in the activity's scope. An exception is logged and
            // answered with -1.
            DomainAuthManager.doDomainAuth(activity, req.accessKey.orEmpty(), req.accessSecret.orEmpty()).flowOn(Dispatchers.IO).catch { ex ->
                LogUtil.log("domainAuth " + ex.localizedMessage)
                callbackContext.error(ErrorResult(-1, ex.localizedMessage))

            }.onEach { result ->
                LogUtil.log("domainAuth 结果最终匹配: $result")
                if (result) {
                    callbackContext.success(ErrorResult(0, "授权成功"))
                } else {
                    callbackContext.error(ErrorResult(-3, "完整性校验不通过"))
                }
            }.launchIn(ContextScopeHelper.getScope(activity))

        }
    }

    /**
     * Returning true only tells Cordova the action was accepted; the actual reply reaches
     * callbackContext later, once the auth flow emits or fails.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        return when (action) {
            CONFIG -> {
                handleDevInit(cordova.activity, rawArgs, callbackContext)
                true
            }
            else -> {
                false
            }
        }
    }

}
