/*
 * Gson-mapped meeting credentials read from snake_case keys, with every field defaulting to null
 * when its key is absent. Only meetingUrl is public; the other fields are private, so outside code
 * sees them only through serialization.
 */
package com.selnotro.atwork.infrastructure.model.zoom

import com.google.gson.annotations.SerializedName

class ZoomMeetingCredentials(
        @SerializedName("user_id")
        private var userId: String? = null,
        @SerializedName("display_name")
        private var displayName: String? = null,
        @SerializedName("token")
        private var token: String? = null,
        @SerializedName("zak")
        private var zak: String? = null,
        @SerializedName("meeting_id")
        private var meetingId: String? = null,
        @SerializedName("meeting_pwd")
        private var meetingPwd: String? = null,
        @SerializedName("cuid")
        private var cuid: String? = null,
        @SerializedName("meeting_url")
        var meetingUrl: String? = null
)
