package com.selnotro.atwork.modules.meeting.manager

/**
 * The meeting service a meeting card belongs to (its message's meetingType, upper case).
 */
enum class MeetingType {
    ZOOM,
    KETIANYUN,
    MOCK,
    UNKNOWN
}
