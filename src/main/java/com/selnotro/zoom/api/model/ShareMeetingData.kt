package com.selnotro.zoom.api.model

import com.google.gson.annotations.SerializedName

/**
 * A meeting to share or invite to, as a web page hands it: who sends it, the meeting and its
 * organization.
 */
class ShareMeetingData(
    @SerializedName("senderId") var senderId: String? = null,
    @SerializedName("senderName") var senderName: String? = null,
    @SerializedName("meetingId") var meetingId: String? = null,
    @SerializedName("orgCode") var orgCode: String? = null
) : BaseModel()
