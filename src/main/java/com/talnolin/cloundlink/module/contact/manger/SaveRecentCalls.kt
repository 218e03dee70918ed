/*
 * Builds one recent-call row when a call ends and stores it, using times recorded earlier in the
 * same call. While the call is set up, recordOutgoingCall or recordIncomingCall sets the direction
 * and its formatted time. recordCallStart marks the moment the call is answered. saveRecentCall
 * treats a nonzero callStartTime as answered and anything else as missed, fills ContentValues and
 * inserts them through RecentCallsDao. It then clears the start time so the next call begins as
 * unanswered. Every caller shares one lazily created instance, so the record and save calls all
 * work on the same fields.
 */
package com.talnolin.cloundlink.module.contact.manger

import android.content.ContentValues
import android.text.TextUtils
import com.huawei.ecterminalsdk.models.call.TsdkCall
import com.talnolin.cloundlink.App
import com.talnolin.cloundlink.modulev2.session.CallSessionManager
import com.talnolin.cloundlink.modulev2.session.LoginStateManager as LoginMangerV2
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.CommonUtils2
import com.talnolin.cloundlink.utils.DateTimeUtils as DateUtil
import com.talnolin.cloundlink.utils.NotificationHelper
import com.talnolin.cloundlink.utils.RecentCallsDao
import com.talnolin.cloundlink.utils.ThreadUtils
import kotlin.LazyThreadSafetyMode

class SaveRecentCalls {
    /**
     * Zero means the current call was never answered. saveRecentCall reads it to pick answered or
     * missed and resets it to 0 afterwards.
     */
    private var callStartTime: Long = 0
    private lateinit var callStatus: CallStatus
    private var startTime: String = ""
    /**
     * Read only on the missed path of saveRecentCall. One of the record*Call methods must run
     * before a missed call is saved, because reading an unassigned lateinit throws.
     */
    private lateinit var caller: Caller
    private var callerTime: String = ""
    private var incomingTime: String = ""


    /**
     * 记录通话开始时间
     */
    fun recordCallStart() {
        callStartTime = System.currentTimeMillis()
        startTime = DateUtil.formatLocalTime("MM/dd HH:mm", System.currentTimeMillis())
    }

    fun recordIncomingCall() {
        caller = Caller.NOT_CALLER
        incomingTime = DateUtil.formatLocalTime("MM/dd HH:mm", System.currentTimeMillis())
    }

    fun recordOutgoingCall() {
        caller = Caller.IS_CALLER
        callerTime = DateUtil.formatLocalTime("MM/dd HH:mm", System.currentTimeMillis())
    }


    /**
     * 保存通话记录
     */
    fun saveRecentCall(tsdkCall: TsdkCall?, contactName: String) {

        val peerDisplayName = tsdkCall?.callInfo?.peerDisplayName
        AppLogger.logTagged("saveRecentCalls ", AppLogger.maskSecret(peerDisplayName))
        val peerNumber = tsdkCall?.callInfo?.peerNumber
        AppLogger.logTagged("saveRecentCalls ", AppLogger.maskSecret(peerNumber))
        var callInfo = CallSessionManager.getInstance().buildCallInfo(tsdkCall)
        //如果通话时长不为0表示接通了,否则就是未接通
        var values = ContentValues()
        AppLogger.logInfo("HWCloudLink", "call end!")
        val callEndTime = System.currentTimeMillis()
        // The talk time is the elapsed milliseconds formatted as a clock time. For example, 65,000
        // ms formats as 00:01:05 when no zone offset is applied.
        if (callStartTime != 0L) {
            callStatus = CallStatus.ANSWER
            val talkTime = callEndTime - callStartTime
            values.put("talkTime", DateUtil.formatUtcTime("HH:mm:ss", talkTime))
            values.put("time", DateUtil.formatLocalTime("MM/dd HH:mm", callStartTime))

        } else {
            // The missed status comes from the SDK's isCaller flag, while the stored time below
            // comes from the locally recorded caller field.
            if (callInfo.isCaller == true) {
                callStatus = CallStatus.MISSED_IS_CALLER
            } else  {
                callStatus = CallStatus.MISSED_IS_NOT_CALLER
            }
            values.put("talkTime", "00:00:00")
            if (!CommonUtils2.isNotifyAllowed()) {
                NotificationHelper.showCallEndNotice(
                    App.getContext(),
                    callInfo.peerNumber
                )
            }
            if (caller == Caller.IS_CALLER) {
                values.put("time", callerTime)
            } else {
                values.put("time", incomingTime)
            }
        }
        // A null tsdkCall gives a null isFocus, which takes the else branch. There the display
        // name, if present, replaces the peer number, and both are passed through
        // stripWildcardSuffix.
        if (tsdkCall?.callInfo?.isFocus == 1) {
            values.put("name", contactName)
        } else {
            var number = ThreadUtils.stripWildcardSuffix(callInfo.peerNumber)
            if (!TextUtils.isEmpty(callInfo.peerDisplayName))
                number = ThreadUtils.stripWildcardSuffix(callInfo.peerDisplayName)
            values.put("name", number)
        }
        // Stores the raw isFocus value, which is null when tsdkCall is null.
        values.put("is_conf", tsdkCall?.callInfo?.isFocus)
        if (CommonUtils2.isCloudService()) {
            values.put("serviceType", 3)
        } else {
            values.put("serviceType", 2)
        }
        var loginStateManager = LoginMangerV2.getInstance()
        values.put("account", loginStateManager.getAccount())
        values.put("number", callInfo.peerNumber)
        values.put("isVideo", if (callInfo.isVideoCall) "1" else "0")
        // Stored as text: 1 for answered, 2 for a missed outgoing call, 3 for a missed incoming
        // call.
        values.put("status", callStatus.index.toString())
        values.put("isCaller", if (callInfo.isCaller) 1 else 0)
        AppLogger.logTagged("SaveRecentCalls", "saveRecentCalls: $contactName")
        RecentCallsDao.insertRecentCall(App.getContext(), values)
        values.clear()
        //清除当前存储的通话session
        callStartTime = 0
        startTime = ""
        callerTime = ""
    }

    /**
     * The index values are persisted in the status column, so changing them changes how rows
     * already saved are read.
     */
    enum class CallStatus(val index: Int) {
        ANSWER(1), MISSED_IS_CALLER(2), MISSED_IS_NOT_CALLER(3)
    }

    enum class Caller {
        IS_CALLER, NOT_CALLER
    }

    /**
     * A single synchronized lazy instance, so the record methods and saveRecentCall, called from
     * different places, share one set of call fields.
     */
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SaveRecentCalls()
        }

        val instance: SaveRecentCalls by lazyInstance
    }
}
