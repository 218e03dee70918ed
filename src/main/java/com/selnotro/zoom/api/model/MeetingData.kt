package com.selnotro.zoom.api.model

import com.google.gson.annotations.SerializedName

/**
 * A meeting's state as the meeting service lists it: status "Waiting", "Started", "Ended" or
 * "Canceled"; times in ms (0 when not set).
 */
class MeetingData(
    @SerializedName("id") var id: String? = null,
    @SerializedName("type") var ringType: Int = 0,
    @SerializedName("meetingNum") var meetingNum: String? = null,
    @SerializedName("topic") var meetingTopic: String? = null,
    @SerializedName("hostId") var hostId: String? = null,
    @SerializedName("hostName") var hostName: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("startTime") var startTime: Long = 0,
    @SerializedName("endTime") var endTime: Long = 0,
    @SerializedName("reserveStartTime") var reserveStartTime: Long = 0,
    @SerializedName("reserveEndTime") var reserveEndTime: Long = 0
) : BaseModel()
