/*
 * Pairs a meeting status with the time it was recorded.
 */
package com.selnotro.atwork.modules.meeting.manager

data class MeetingStatusInfo(val status: MeetingStatus, val timestamp: Long) {

    fun getStatusValue(): MeetingStatus {
        return status
    }
}
