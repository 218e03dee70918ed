package com.selnotro.atwork.infrastructure.shared.dev

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils

/**
 * What the dev settings screen shows of message traffic: the send times per socket URL, and when
 * behaviour logs were last uploaded. Kept in the "SP_DEV_MESSAGE_LOGS" preferences.
 */
object DevMessageLogStore {

    private const val SP_NAME = "SP_DEV_MESSAGE_LOGS"

    private const val KEY_SEND_LOGS = "SEND_MSG_LOGS"

    private const val KEY_BEHAVIOR_LOG_UPLOAD = "BEHAVIOR_LOG_UPLOAD_TIME"

    /** Every socket URL's send log. */
    fun getLogs(context: Context): List<SendMsgLog> {
        val json = SharedPrefUtils.getString(context, SP_NAME, KEY_SEND_LOGS, null) ?: return ArrayList()
        return JsonUtils.fromJson<List<SendMsgLog>>(json, object : TypeToken<List<SendMsgLog>>() {}.type) ?: ArrayList()
    }

    /** The send log of this socket URL; an empty one when none is kept. */
    fun loadSendMsgLog(context: Context, socketUrl: String): SendMsgLog =
        getLogs(context).firstOrNull { it.socketUrl == socketUrl } ?: SendMsgLog(socketUrl, HashSet())

    /** Keeps the log, in place of the one of its socket URL. */
    fun saveSendMsgLog(context: Context, sendMsgLog: SendMsgLog) {
        val logs = getLogs(context).filter { it.socketUrl != sendMsgLog.socketUrl } + sendMsgLog
        SharedPrefUtils.putString(context, SP_NAME, KEY_SEND_LOGS, JsonUtils.toJson(logs))
    }

    /** Notes that behaviour logs were uploaded now. */
    fun recordBehaviorLogUpload(context: Context) {
        SharedPrefUtils.putLong(context, SP_NAME, KEY_BEHAVIOR_LOG_UPLOAD, System.currentTimeMillis())
    }
}
