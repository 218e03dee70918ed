/*
 * Collects meeting ids from incoming notifications. On flush, it resets their query state in every
 * status manager and refreshes them through CalendarCacheUtil. enqueueNotify drops stale
 * notifications and can flush at once; otherwise ids accumulate until the next flush.
 */
package com.selnotro.atwork.modules.meeting.manager

import android.content.Context

import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage

class MeetingNotifyQueue : MeetingNotifyHandler {

    private val pendingMeetingIds = ArrayList<String>()

    override fun enqueueNotify(context: Context, meetingNotifyMessage: MeetingNotifyMessage, autoFlush: Boolean) {

        val type = meetingNotifyMessage.type
        val statusManager = MeetingNotifyQueues.getStatusManagerByType(type)
        // When there is no manager or no stored info, the value is -1, so the notification is not
        // treated as stale.
        val statusTimestamp = statusManager?.getStatusInfo(meetingNotifyMessage.meetingId)?.timestamp?.toLong() ?: -1L

        // A status stamped 1000 with a deliveryTime of 900 means the notification is dropped;
        // equal values are kept.
        if (statusTimestamp > meetingNotifyMessage.deliveryTime) {
            //the notify is expired
            return
        }

        pendingMeetingIds.add(meetingNotifyMessage.meetingId)

        if (autoFlush) {
            flushPendingNotifications(context)
        }

    }

    override fun flushPendingNotifications(context: Context) {

        // With its query state cleared, the next queryMeetingStatus for a meeting queries again
        // instead of reusing the finished result.
        pendingMeetingIds.forEach {
            MeetingStatusManagers.removeMeeting(it)
        }

        // A copy is passed because the list is cleared right after.
        CalendarCacheUtil.refreshMeetings(ArrayList(pendingMeetingIds))

        pendingMeetingIds.clear()
    }


}
