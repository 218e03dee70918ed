/*
 * Provides one lazily created MeetingNotifyQueue and maps notification types to status managers.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage

object MeetingNotifyQueues {

    private val notifyQueueLazy = lazy { MeetingNotifyQueue() }
    val notifyQueue: MeetingNotifyHandler
        get() {
            return getNotifyQueueInstance()
        }

    fun getNotifyQueueInstance(): MeetingNotifyHandler {
        return notifyQueueLazy.value
    }

    /**
     * Only ZOOM maps to a manager; any other type gets null, which makes the queue skip its
     * staleness check.
     */
    fun getStatusManagerByType(type: MeetingNotifyMessage.Type): MeetingController? {

        return when(type) {

            MeetingNotifyMessage.Type.ZOOM -> {
                MeetingStatusManagers.zoomManager
            }
            else ->{
                null
            }
        }
    }

}
