package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.meeting.activity.ZoomInstantMeetingInviteActivity
import com.selnotro.atwork.modules.meeting.activity.ZoomJoinVoipMeetingActivity
import com.selnotro.atwork.modules.meeting.manager.MeetingStatus
import com.selnotro.atwork.oct.R
import com.selnotro.zoom.api.MeetingListener
import com.selnotro.zoom.api.ResultCallback
import com.selnotro.zoom.api.ZoomMeetingService
import com.selnotro.zoom.api.model.MeetingData
import com.selnotro.zoom.api.model.MeetingUser
import com.xiaojinzi.component.impl.service.ServiceManager

/**
 * Checks and links of the meetings of the meeting service (found through ServiceManager).
 */
object MeetingDataValidator {

    /** The video meeting entry: start an instant meeting, or join one by its number. */
    @JvmStatic
    fun showMeetingDialog(activity: FragmentActivity) {
        val intents = arrayOf(ZoomInstantMeetingInviteActivity.createIntent(activity), ZoomJoinVoipMeetingActivity.createIntent(activity))
        AlertDialog.Builder(activity)
            .setTitle(R.string.video_meeting)
            .setItems(arrayOf(activity.getString(R.string.meeting_start_instant), activity.getString(R.string.meeting_enter))) { _, which ->
                activity.startActivity(intents[which])
            }
            .show()
    }

    /** A meeting the service listed with its id and number. */
    @JvmStatic
    fun isValid(meetingData: MeetingData): Boolean =
        !TextUtils.isEmpty(meetingData.id) && !TextUtils.isEmpty(meetingData.meetingNum)

    /**
     * Joins the meeting of this number as the login user, if the service knows it and it is
     * neither over nor cancelled; the callback tells whether it was joined.
     */
    @JvmStatic
    fun enterMeeting(context: Context, orgCode: String?, meetingNo: String?, callback: ResultCallback<in Boolean>) {
        val service = ServiceManager.get(ZoomMeetingService::class.java)
        val activity = context as? Activity
        if (null == service || null == activity) {
            callback.onResult(false)
            return
        }
        service.registerListener(context, meetingNo, object : MeetingListener {
            // Answered once; then the listener, which stays registered, lets go of both.
            private var pending: Pair<Activity, ResultCallback<in Boolean>>? = Pair(activity, callback)

            override fun onMeetingInfoChanged(meetingNum: String, meetingStatus: String) {
                val (target, result) = pending ?: return
                pending = null
                val status = MeetingStatus.of(meetingStatus)
                if (MeetingStatus.END == status || MeetingStatus.CANCEL == status) {
                    result.onResult(false)
                    return
                }
                service.joinByCode(target, meetingNo, LoginUserInfo.getInstance().getLoginUserName(target))
                result.onResult(true)
            }

            override fun onMeetingNoFound(meetingId: String, message: String) {
                val result = pending?.second ?: return
                pending = null
                result.onResult(false)
            }
        })
    }

    /** The login user as the meeting service knows them, in the organization. */
    @JvmStatic
    fun queryMeetingUser(context: Context, orgCode: String, callback: ResultCallback<MeetingUser>) {
        val loginUserInfo = LoginUserInfo.getInstance()
        callback.onResult(MeetingUser(loginUserInfo.getLoginUserId(context), loginUserInfo.getLoginUserName(context), null, orgCode))
    }

    /** The link of the meeting's share page: the base with the meeting number and organization. */
    @JvmStatic
    fun buildShareUrl(baseUrl: String, meetingNo: String, orgCode: String?): String =
        Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("meetingNo", meetingNo)
            .appendQueryParameter("orgCode", orgCode ?: "")
            .build().toString()
}
