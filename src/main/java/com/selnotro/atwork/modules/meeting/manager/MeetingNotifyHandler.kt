package com.selnotro.atwork.modules.meeting.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage

/**
 * Takes the server's meeting notices and has the meetings they name asked again.
 */
interface MeetingNotifyHandler {

    fun enqueueNotify(context: Context, meetingNotifyMessage: MeetingNotifyMessage, autoFlush: Boolean)

    fun flushPendingNotifications(context: Context)
}
