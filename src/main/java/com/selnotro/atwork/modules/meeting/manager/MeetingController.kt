package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage

/**
 * The status of the meetings of one meeting service: cached as it is learnt, asked of the
 * service for a meeting card.
 */
interface MeetingController {

    fun getStatusInfo(meetingId: String): MeetingStatusInfo?

    /** The next query for the meeting asks the service again. */
    fun removeQueryStatus(meetingId: String)

    /** The status known for the card's meeting; null while unknown. */
    fun getMeetingStatus(msg: MeetingTemplateMessage): MeetingStatus?

    /** The service's status text as a status. */
    fun getMeetingStatus(status: String): MeetingStatus = MeetingStatus.of(status)

    fun clear()

    fun updateStatus(meetingId: String, meetingStatus: MeetingStatus)

    /** Asks for the card's meeting status; the handler gets the card's delivery id with it. */
    fun queryMeetingStatus(msg: MeetingTemplateMessage, meetingStatusHandler: (deliveryId: String, status: MeetingStatus) -> Unit)
}
