/*
 * Gson-serialized reply carrying a numeric code, a message and an optional video-and-image result
 * under the key result.
 */
package com.selnotro.atwork.cordova.plugin.audioVideo.model

import com.google.gson.annotations.SerializedName

class CordovaResultWrapper(
        @SerializedName("code")
        private val code: Int,
        @SerializedName("message")
        private val message: String,
        @SerializedName("result")
        private val result: VideoImageResult?
)
