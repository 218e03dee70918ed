package com.selnotro.zoom.api.model

import com.google.gson.annotations.SerializedName

/**
 * A meeting as the meeting service answers it: its id and number, name, password, type (callType
 * 1: instant, 2: reserved), times in ms, the participant limit, the participants and the
 * parameters it was made with (the discussion it belongs to).
 */
class ResponseMeetingInfo(
    @SerializedName("meetingId") var meetingId: String? = null,
    @SerializedName("meetingNum") var meetingNum: String = "",
    @SerializedName("meetingName") var meetingName: String? = null,
    @SerializedName("password") var meetingPassword: String? = null,
    @SerializedName("type") var callType: Int = 1,
    @SerializedName("startTime") var startTime: Long = -1,
    @SerializedName("reserveStartTime") var reserveStartTime: Long = -1,
    @SerializedName("reserveEndTime") var reserveEndTime: Long = -1,
    @SerializedName("capacity") var maxCount: Int = 10,
    @SerializedName("participants") var participants: ArrayList<ParticipantsData>? = null,
    @SerializedName("params") var createMeetingParams: CreateMeetingParams? = null
) : BaseModel()
