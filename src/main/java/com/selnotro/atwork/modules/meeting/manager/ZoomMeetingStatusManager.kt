/*
 * Gets meeting status through ZoomMeetingService and sends one remote query per meeting while
 * later requests wait. The first queryMeetingStatus call for a meeting queues its handler, marks
 * the meeting QUERYING and registers a listener; later calls made in that state only queue their
 * handlers. When the listener reports, the status is stored, every queued handler is called and
 * dropped, and the meeting is marked SUCCESS. From then on, calls are answered from statusInfos
 * until removeQueryStatus resets the meeting.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.zoom.api.MeetingListener
import com.selnotro.zoom.api.ZoomMeetingService
import com.w6s.AppContextHolder
import com.xiaojinzi.component.impl.service.ServiceManager
import java.lang.ref.WeakReference

class ZoomMeetingStatusManager : BasicMeetingStatusManager() {


    /**
     * Sends the status to the handler of every waiting message, then drops the list. Handlers are
     * held weakly, so one that has already been garbage-collected is skipped without notice.
     */
    private fun notifyPendingCallbacks(meetingId: String, status: MeetingStatus) {

        pendingCallbacks[meetingId]?.let {
            it.forEach {
                val deliveryId = it.first.deliveryId
                val callback = it.second.get()
                callback?.invoke(deliveryId, status)
            }
        }

        pendingCallbacks.remove(meetingId)
    }

    override fun queryMeetingStatus(msg: MeetingTemplateMessage, meetingStatusHandler: (deliveryId: String, status: MeetingStatus) -> Unit) {

        LogUtil.log("zoom -> time clock queryMeetingStatusAndUpdateMsgRemote meetingId : ${msg.meetingId} messageId : ${msg.deliveryId} begin")

        val context = AppContextHolder.getContext()

        val meetingId = msg.meetingId
        val messageId = msg.deliveryId

        //已完成查询
        if (MeetingQueryStatus.SUCCESS == queryStatuses[meetingId]) {
            // When the query has finished, the handler is answered from the stored status and any
            // handlers still queued are released. If there is no stored info, nothing is called.
            val statusInfo = statusInfos[meetingId]
            if (statusInfo != null) {
                val status = statusInfo.status
                meetingStatusHandler.invoke(messageId, status)
                notifyPendingCallbacks(meetingId, status)
            }
            return
        }

        // The handler is queued before the QUERYING check so that it is covered either by the
        // query already running or by the one started below.
        val callbacks = pendingCallbacks.getOrPut(meetingId) {
            ArrayList()
        }

        callbacks.add(Pair<MeetingTemplateMessage, WeakReference<(deliveryId: String, status: MeetingStatus) -> Unit>>(
            msg,
            WeakReference<(deliveryId: String, status: MeetingStatus) -> Unit>(meetingStatusHandler)
        ))

        //已经有一个查询请求在排队, 排队等待回调结果
        if (MeetingQueryStatus.QUERYING == queryStatuses[meetingId]) {
            return
        }

        //将状态设置为:查询中
        queryStatuses[meetingId] = MeetingQueryStatus.QUERYING

        val zoomMeetingService = ServiceManager.get<ZoomMeetingService>(ZoomMeetingService::class.java)
        zoomMeetingService?.let {
            it.registerListener(context, msg.meetingNum, object : MeetingListener {
                override fun onMeetingInfoChanged(meetingNum: String, meetingStatus: String) {
                    LogUtil.log("zoom -> time clock queryMeetingStatusAndUpdateMsgRemote meetingId : ${msg.meetingId} starting query remote")

                    // msg.cancel overrides whatever the remote reports, so a canceled meeting is
                    // stored as CANCEL.
                    var status = getMeetingStatus(meetingStatus)

                    status = if (msg.cancel) MeetingStatus.CANCEL else status

                    updateStatus(meetingId, status)

                    val callbacks = pendingCallbacks[meetingId]
                    callbacks?.let {
                        it.forEach {
                            val delivertId = it.first.deliveryId
                            val callback: ((deliveryId: String, status: MeetingStatus) -> Unit)? = it.second.get()
                            callback?.invoke(delivertId, status)
                        }
                    }

                    // Later listener reports still update the stored status, but they find no
                    // handlers because the list is removed here.
                    pendingCallbacks.remove(meetingId)

                    queryStatuses[meetingId] =
                        MeetingQueryStatus.SUCCESS

                }

            })
        }
        LogUtil.log("zoom -> time clock queryMeetingStatusAndUpdateMsgRemote meetingId : ${msg.meetingId} starting query remote")
    }

}
