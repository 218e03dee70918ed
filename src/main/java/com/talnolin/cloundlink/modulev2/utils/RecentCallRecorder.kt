/*
 * Builds one recent-calls row for a meeting and inserts it through RecentCallsDao. The meeting id
 * fills both name and number. The row is always marked as an outgoing video call with status
 * MISSED_IS_CALLER, zero talk time and the account of the current LoginStateManager.
 */
package com.talnolin.cloundlink.modulev2.utils

import android.content.ContentValues
import com.talnolin.cloundlink.App
import com.talnolin.cloundlink.module.contact.manger.SaveRecentCalls
import com.talnolin.cloundlink.modulev2.session.LoginStateManager as LoginMangerV2
import com.talnolin.cloundlink.utils.CommonUtils2
import com.talnolin.cloundlink.utils.DateTimeUtils
import com.talnolin.cloundlink.utils.RecentCallsDao

object RecentCallRecorder {

    @JvmStatic
    fun saveCallRecord(meetingId: String) {
        val contentValues = ContentValues()
        contentValues.put("talkTime", "00:00:00")
        contentValues.put(
            "time",
            DateTimeUtils.formatLocalTime("MM/dd HH:mm", System.currentTimeMillis())
        )
        contentValues.put("name", meetingId)
        contentValues.put("is_conf", 0)

        if (CommonUtils2.isVersion3()) {
            contentValues.put("serviceType", 3)
        } else {
            contentValues.put("serviceType", 2)
        }
        val loginMangerV2 = LoginMangerV2.getInstance()
        contentValues.put("account", loginMangerV2.account)
        contentValues.put("number", meetingId)
        contentValues.put("isVideo", "1")
        contentValues.put(
            "status",
            SaveRecentCalls.CallStatus.MISSED_IS_CALLER.index.toString()
        )
        contentValues.put("isCaller", 1)
        RecentCallsDao.insertRecentCall(App.getContext(), contentValues)
    }

}
