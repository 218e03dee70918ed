/*
 * Turns queued meeting invitation messages into at most one in-app meeting notice per status
 * refresh, and builds outgoing invitation messages. Callers queue incoming messages with
 * addMeetingMessages, then refreshMeetingStatus asks the Zoom meeting service for those meetings
 * by number. MeetingStatusCallback picks the latest started meeting, or else the latest waiting
 * one, and matches it to a queued message from another user. dispatchNotice drops any message
 * whose delivery id is already stored, records the notice, rings for running meetings and
 * broadcasts it locally. The queue is emptied after every status result, whether or not a notice
 * was shown.
 */
package com.selnotro.atwork.modules.meeting.manager2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.manager.BaseManager
import com.selnotro.atwork.modules.voip.support.call.util.CallVibrator
import com.selnotro.atwork.modules.voip.notification.NotificationHelper
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.MeetingDataValidator
import com.selnotro.zoom.api.ResultCallback
import com.selnotro.zoom.api.ZoomMeetingService
import com.selnotro.zoom.api.model.MeetingData
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.selnotro.zoom.api.settings.MeetingSettings
import com.w6s.AppContextHolder
import com.xiaojinzi.component.impl.service.ServiceManager

object MeetingNoticeManager : BaseManager() {
    /**
     * Messages waiting for a status check. queryMeetingStatus reads their meeting numbers, the
     * callback matches against them, and every result empties the list.
     */
    private val meetingMessages = ArrayList<MeetingTemplateMessage>()
    /**
     * Notices that passed dispatchNotice's delivery-id check, in dispatch order. getNoticeData
     * returns this list by reference, and only clearNoticeData empties it.
     */
    private val meetingNotices = ArrayList<MeetingNoticeData>()
    private var lastSyncTime: Long = -1

    class MeetingStatusCallback(val context: Context) : ResultCallback<ArrayList<MeetingData>> {
        override fun onResult(result: ArrayList<MeetingData>) {
            // These are empty placeholders. If no result with a given status passes the checks,
            // its placeholder stays and faces the id and validity test below.
            var lastWaitingMeeting = MeetingData()
            var lastStartedMeeting = MeetingData()
            result.forEach { meetingInfo ->
                if(!MeetingDataValidator.isValid(meetingInfo)){
                    return@forEach
                }
                // A null status skips the entry, and statuses other than Started and Waiting are
                // ignored.
                when (meetingInfo.status ?: return@forEach) {
                    "Started" -> {
                        // The candidate is replaced when either its start time or its reserved
                        // start time is later, so this is not a strict maximum. With a candidate
                        // at start 100 and reserve 500, a meeting at start 200 and reserve 300
                        // still wins on start time, so result order can matter.
                        if (lastStartedMeeting!!.startTime < meetingInfo.startTime
                            || lastStartedMeeting.reserveStartTime < meetingInfo.reserveStartTime
                        ) {
                            lastStartedMeeting = meetingInfo
                        }
                    }
                    "Waiting" -> {
                        if (lastWaitingMeeting!!.startTime < meetingInfo.startTime
                            || lastWaitingMeeting.reserveStartTime < meetingInfo.reserveStartTime
                        ) {
                            lastWaitingMeeting = meetingInfo
                        }
                    }
                }
            }
            // Messages sent by the logged-in user are never turned into notices for that same
            // user.
            val currentUser = LoginUserInfo.getInstance().getLoginUserId(context)
            // a started meeting takes precedence over a waiting one
            if(!TextUtils.isEmpty(lastStartedMeeting!!.id) && MeetingDataValidator.isValid(lastStartedMeeting!!)){
                meetingMessages.forEach {
                    // This matches on meetingId, although the query used meetingNum. Only the
                    // first matching message is dispatched.
                    if (it.from != currentUser && it.meetingId == lastStartedMeeting!!.id) {
                        dispatchNotice(context, it, createNoticeData(it, lastStartedMeeting!!))
                        // Clearing before the return drops every other queued message. With one
                        // message for started meeting A and one for waiting meeting B, only A
                        // yields a notice, and B's message is lost.
                        meetingMessages.clear()
                        return
                    }
                }
            }

            if(!TextUtils.isEmpty(lastWaitingMeeting!!.id) && MeetingDataValidator.isValid(lastWaitingMeeting!!)){
                meetingMessages.forEach {
                    if (it.from != currentUser && it.meetingId == lastWaitingMeeting!!.id) {
                        dispatchNotice(context, it, createNoticeData(it, lastWaitingMeeting!!))
                        meetingMessages.clear()
                        return
                    }
                }
            }

            // Neither meeting matched, but the queue is still emptied, so these messages are not
            // rechecked by the next refresh.
            meetingMessages.clear()
        }

    }

    private fun queryMeetingStatus(context: Context, callback: ResultCallback<ArrayList<MeetingData>>) {
        val meetingIds = ArrayList<String>().apply {
             meetingMessages.forEach {
                 add(it.meetingNum)
             }
        }

        // With nothing queued, the callback runs at once with an empty list and the service is not
        // called.
        if(meetingIds.isEmpty()){
            callback.onResult(ArrayList())
            return
        }

        // If no ZoomMeetingService is registered, the ?. call does nothing. The callback then
        // never runs, and the queue is kept for a later refresh.
        ServiceManager.get(ZoomMeetingService::class.java)?.queryMeetings(context, meetingIds, callback)
    }
    /**
     * Meeting identity, host, status and times come from the queried server data. Only the actions
     * and data list come from the message itself.
     */
    private fun createNoticeData(msg: MeetingTemplateMessage, meetingInfo: MeetingData) =
        MeetingNoticeData(
            meetingId = meetingInfo.id,
            meetingType = meetingInfo.ringType,
            meetingNo = meetingInfo.meetingNum,
            meetingName = meetingInfo.meetingTopic,
            organizerId = meetingInfo.hostId,
            organizerName = meetingInfo.hostName,
            status = meetingInfo.status,
            startTime = meetingInfo.startTime,
            endTime = meetingInfo.endTime,
            reserveStartTime = meetingInfo.reserveStartTime,
            reserveEndTime = meetingInfo.reserveEndTime,
            templateAction = msg.templateActions,
            templateDatas = msg.templateDataList
        )
    private fun dispatchNotice(context: Context, msg: MeetingTemplateMessage, meetingNoticeData: MeetingNoticeData) {

        // A message without a delivery id cannot be deduplicated, so it is never shown.
        if(TextUtils.isEmpty(msg.deliveryId)){
            return
        }

        // each delivered meeting message is only shown once
        if (PersonalShareInfo.getInstance().getMeetingNoticeDeliveryIds(context).contains(msg.deliveryId)) {
            return
        }
        // The id is stored before the notice is shown, so a message counts as delivered even if no
        // receiver handles the broadcast.
        PersonalShareInfo.getInstance().addMeetingNoticeDeliveryId(context, msg.deliveryId)

        MeetingNoticeManager.addNoticeData(meetingNoticeData)
        // This rings and vibrates only for a meeting that has started (startTime above 0) and not
        // ended (endTime 0 or less). Waiting meetings notify silently.
        if(meetingNoticeData.startTime > 0 && meetingNoticeData.endTime <= 0) {
            NotificationHelper.getInstance().playRingtone(AppContextHolder.getAppContext())
            val ls = longArrayOf(1000, 500, 1000, 500)
            CallVibrator.vibrate(AppContextHolder.getAppContext(), ls, true)
        }

        // Receivers must register with LocalBroadcastManager for this action string and read the
        // notice from the extra of the same name.
        Intent().apply {
            action = "action_show_meeting_notify_view"
            putExtra("action_show_meeting_notify_data", meetingNoticeData)
            LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(this)
        }
    }

    fun addNoticeData(postMessages: MeetingNoticeData) {
        meetingNotices.add(postMessages)
    }

    fun addMeetingMessages(postMessages: List<MeetingTemplateMessage>) {
        meetingMessages.addAll(postMessages)
    }

    fun clearNoticeData() {
        meetingNotices.clear()
    }

    /**
     * This is the entry point of the notice flow. Call it after addMeetingMessages, because only
     * queued messages are checked.
     */
    fun refreshMeetingStatus(context: Context){
        val meetingSettings = MeetingSettings(context)
        meetingSettings.meetingBaseUrl = DomainSettingsManager.getInstance().getMeetingBaseUrl()
        queryMeetingStatus(context,  MeetingStatusCallback(context))
    }

    /**
     * Builds a Zoom meeting invitation from the logged-in user. With a null session, no recipient,
     * display name, avatar or participant type is set.
     */
    fun createInviteMessage(context: Context, meetingId: String, meetingUrl: String, session: Session?, type: ParticipantType?, mMeetingInfo: ResponseMeetingInfo): MeetingTemplateMessage {
        // The cast gives back MeetingTemplateMessage.Builder after the chained setters, so the
        // meeting-specific setters below can be called.
        val builder = (MeetingTemplateMessage.newBuilder()
            .setTemplateType(TemplateType.MEETING)
            .setMeetingNum(mMeetingInfo.meetingNum)
            .setMeetingName(mMeetingInfo.meetingName)
            .setMeetingId(meetingId)
            .setMeetingType("ZOOM")
            .setMeetingStartTime(DateTimeUtil.getCurrentTimeWithOffset())
            .setTitle(context.getString(R.string.meeting_action_invite_from_sb,
                LoginUserInfo.getInstance().getLoginUserName(AppContextHolder.getAppContext()))
            ) as MeetingTemplateMessage.Builder).apply {
                    // Both actions carry the same meeting URL and differ only by property, label
                    // and color. Receivers tell enter from view by the property.
                    val templateActions = ArrayList<TemplateMessage.TemplateAction>().apply {
                        add(TemplateMessage.TemplateAction().apply {
                            property = "meeting_enter"
                            name =  context.getString(R.string.meeting_enter)
                            color = "#434DF4"
                            value = meetingUrl
                        })
                        add(TemplateMessage.TemplateAction().apply {
                            property = "meeting_view"
                            name = context.getString(R.string.app_meeting_notify_info)
                            color = "#666666"
                            value = meetingUrl
                        })
                    }
                setActions(templateActions)
                setContents(MeetingTemplateMessage.meetingTemplateContents())
                setDataList(MeetingTemplateMessage.meetingTemplateDataList(mMeetingInfo.meetingName, mMeetingInfo.meetingNum))
                setSummary(context.getString(R.string.meeting_action_invite_from_sb,
                    LoginUserInfo.getInstance().getLoginUserName(AppContextHolder.getAppContext())))

        }.also {
            // The current-time start set above is kept unless callType is 1, which replaces it
            // with the meeting's start time and adds a ringtone. Type 2 adds reserved start and
            // end times instead.
            when (mMeetingInfo.callType) {
                1 -> {
                    it.setMeetingStartTime(mMeetingInfo.startTime)
                        .setRingtone("meeting_calling_ring_agora.wav")
                }
                2 -> {
                    it.setMeetingReserveStartTime(mMeetingInfo.reserveStartTime)
                        .setMeetingReserveEndTime(mMeetingInfo.reserveEndTime)
                }
            }
        }
        if (session != null) {
            (builder.setTo(session.identifier)
                .setDisplayName(session.name)
                .setDisplayAvatar(session.avatar) as MeetingTemplateMessage.Builder)
                .setParticipantType(type)
        }
        return builder.build()
    }

    /**
     * Returns the live list, not a copy, so callers see later additions, and clearNoticeData
     * empties the list they hold.
     */
    fun getNoticeData(): ArrayList<MeetingNoticeData> {
        return meetingNotices
    }
}
