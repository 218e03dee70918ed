/*
 * Gson-serialized reply holding a numeric code, a message and an optional video record response
 * under the key info.
 */
package com.selnotro.atwork.cordova.plugin.audioVideo.model

import com.selnotro.atwork.modules.video.model.VideoRecordResponse
import com.google.gson.annotations.SerializedName

class VideoRecordWrapper(
        @SerializedName("code")
        private val code: Int,
        @SerializedName("message")
        private val message: String,
        @SerializedName("info")
        private val info: VideoRecordResponse?
)
