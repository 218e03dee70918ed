/*
 * One meeting-join history entry read by Gson from the snake_case keys name, meeting_id and
 * join_time, with join_time held as a Long.
 */
package com.selnotro.atwork.infrastructure.model.zoom

import com.google.gson.annotations.SerializedName

class ZoomJoinMeetingHistoryDataItem(
        @SerializedName("name")
        val name: String,
        @SerializedName("meeting_id")
        val meetingId: String,
        @SerializedName("join_time")
        val joinTime: Long
) {
    override fun toString(): String {
        return "ZoomJoinMeetingHistoryDataItem(name='$name', meetingId='$meetingId', joinTime=$joinTime)"
    }

}
