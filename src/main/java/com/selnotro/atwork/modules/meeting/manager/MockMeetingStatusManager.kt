package com.selnotro.atwork.modules.meeting.manager

import android.os.AsyncTask

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import common.thread.pool.AppExecutors

class MockMeetingStatusManager : BasicMeetingStatusManager() {

    /**
     * Fixed reply: STARTING is cached right away, and after a 2000 ms pause the handler gets
     * STARTING on the main thread.
     */
    override fun queryMeetingStatus(msg: MeetingTemplateMessage, meetingStatusHandler: (deliveryId: String, status: MeetingStatus) -> Unit) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val meetingId = msg.meetingId
                updateStatus(meetingId, MeetingStatus.STARTING)

                Thread.sleep(2000)

                return null
            }

            override fun onPostExecute(result: Void?) {
                meetingStatusHandler.invoke(msg.deliveryId, MeetingStatus.STARTING)
            }
        }.executeOnExecutor(AppExecutors.getExecutor())
    }
}
