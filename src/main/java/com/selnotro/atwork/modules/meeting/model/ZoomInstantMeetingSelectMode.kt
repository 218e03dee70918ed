package com.selnotro.atwork.modules.meeting.model

/**
 * Where the members of an instant meeting are picked from.
 */
enum class ZoomInstantMeetingSelectMode {
    DISCUSSION,
    ORGANIZATION
}
