/*
 * Keeps one lazily created status manager per meeting type and applies a clear or a query-state
 * removal to all of them. Because getManager creates a manager on its first use, both clearAll and
 * removeMeeting instantiate all three managers.
 */
package com.selnotro.atwork.modules.meeting.manager

object MeetingStatusManagers {

    private val mockManagerLazy = lazy { MockMeetingStatusManager() }
    val mockManager
        get() = mockManagerLazy.value

    private val zoomManagerLazy = lazy { ZoomMeetingStatusManager() }
    val zoomManager
        get() = zoomManagerLazy.value

    private val ketianyunManagerLazy = lazy { KetianyunMeetingStatusManager() }
    val ketianyunManager
        get() = ketianyunManagerLazy.value

    fun clearAll() {

        getManager(MeetingType.ZOOM)?.clear()
        getManager(MeetingType.MOCK)?.clear()
        getManager(MeetingType.KETIANYUN)?.clear()
    }

    fun removeMeeting(meetingId: String) {

        getManager(MeetingType.ZOOM)?.removeQueryStatus(meetingId)
        getManager(MeetingType.MOCK)?.removeQueryStatus(meetingId)
        getManager(MeetingType.KETIANYUN)?.removeQueryStatus(meetingId)

    }

    /**
     * Types other than MOCK, KETIANYUN and ZOOM return null.
     */
    fun getManager(type: MeetingType): MeetingController? {
        return when (type) {
            MeetingType.MOCK -> mockManager
            MeetingType.KETIANYUN -> ketianyunManager
            MeetingType.ZOOM -> {
                zoomManager
            }
            else -> null
        }
    }

}
