package com.selnotro.atwork.modules.meeting.manager

/**
 * Where a meeting stands, as its chat card shows it.
 */
enum class MeetingStatus {
    WAIT_TO_START,
    STARTING,
    END,
    CANCEL;

    companion object {
        /** The meeting service's status text: "Waiting", "Started", "Canceled"; any other is over. */
        @JvmStatic
        fun of(status: String?): MeetingStatus = when {
            "Waiting".equals(status, true) -> WAIT_TO_START
            "Started".equals(status, true) -> STARTING
            "Canceled".equals(status, true) || "Cancelled".equals(status, true) -> CANCEL
            else -> END
        }
    }
}
