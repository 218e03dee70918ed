/*
 * Holds the in-memory state shared by the meeting status managers. statusInfos keeps the last
 * known status per meeting id with a timestamp, queryStatuses tracks whether each meeting's remote
 * query is running or finished, and pendingCallbacks holds the handlers waiting on a query.
 * Subclasses fill these maps in queryMeetingStatus.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import java.lang.ref.WeakReference

abstract class BasicMeetingStatusManager : MeetingController {

    enum class MeetingQueryStatus{
        QUERYING,
        SUCCESS,
        FAIL
    }

    protected val statusInfos = HashMap<String, MeetingStatusInfo>()

    protected val queryStatuses = HashMap<String, MeetingQueryStatus>()

    protected val pendingCallbacks = HashMap<String, MutableList<Pair<MeetingTemplateMessage, WeakReference<((deliveryId: String, status:MeetingStatus)->Unit)>>>>()

    override fun getStatusInfo(meetingId: String) = statusInfos[meetingId]

    override fun removeQueryStatus(meetingId: String) {
        queryStatuses.remove(meetingId)
    }

    /**
     * A stored status takes priority over the message's own flags; after that the order is end,
     * cancel, wait-to-start, and otherwise null. For example, a stored STARTING is returned even
     * when msg.cancel is true.
     */
    override fun getMeetingStatus(msg: MeetingTemplateMessage): MeetingStatus?{
        statusInfos[msg.meetingId]?.let {
            return it.getStatusValue()
        }

        if (msg.isMeetingEnd()) {
            return MeetingStatus.END
        }

        if (msg.cancel) {
            return MeetingStatus.CANCEL
        }

        if (msg.isMeetingWaitToStart()) {
            return MeetingStatus.WAIT_TO_START
        }

        return null
    }

    /**
     * Only finished (SUCCESS or FAIL) query entries are removed, and QUERYING ones are kept. Ids
     * are collected first because removing from the map while iterating its entries would throw.
     * statusInfos is left as it is, but every pending callback is discarded.
     */
    override fun clear() {
        val removedMeetingIds = HashSet<String>()
        queryStatuses.entries.forEach {
            if (MeetingQueryStatus.SUCCESS == it.value || MeetingQueryStatus.FAIL == it.value) {
                removedMeetingIds.add(it.key)
            }
        }
        removedMeetingIds.forEach {
            queryStatuses.remove(it)
        }

        pendingCallbacks.clear()
    }

    override fun updateStatus(meetingId: String, meetingStatus: MeetingStatus) {
        statusInfos.put(meetingId, MeetingStatusInfo(meetingStatus, DateTimeUtil.getCurrentTimeWithOffset()))
    }

}
