package com.selnotro.atwork.feature.chat.service

import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.manager.model.CheckTalkAuthResult
import com.w6s.AppContextHolder
import common.thread.pool.AppExecutors

/**
 * Whether the login user may open a chat with a user: the user, as the server or the cache knows
 * them, says whether they can be chatted with.
 */
class ChatAuthChecker {
    companion object {
        /**
         * Looks the user up off the main thread and answers on it: NETWORK_FAILED offline or when
         * the user can't be found, else CAN_TALK or CANNOT_TALK. targets are the user's employee
         * records where the caller has them.
         */
        @JvmStatic
        fun checkTalkAuth(targets: List<*>, userId: String, domainId: String?, callback: (CheckTalkAuthResult) -> Unit) {
            val context = AppContextHolder.getAppContext()
            val main = Handler(Looper.getMainLooper())
            if (!DeviceUtil.isNetworkAvailable(context)) {
                main.post { callback(CheckTalkAuthResult.NETWORK_FAILED) }
                return
            }
            AppExecutors.getExecutor().execute {
                val domain = if (domainId.isNullOrEmpty()) AtworkConfig.DOMAIN_ID else domainId
                val user = UserManager.getInstance().extractUser(UserManager.getInstance().queryUserById(context, userId, domain))
                val result = when {
                    null == user -> CheckTalkAuthResult.NETWORK_FAILED
                    user.canChat -> CheckTalkAuthResult.CAN_TALK
                    else -> CheckTalkAuthResult.CANNOT_TALK
                }
                main.post { callback(result) }
            }
        }
    }
}
