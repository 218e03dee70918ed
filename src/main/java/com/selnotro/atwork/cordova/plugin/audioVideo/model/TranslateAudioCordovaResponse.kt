/*
 * Gson-serialized reply with an optional media URL and voice path; toString quotes each value and
 * prints null for an absent one.
 */
package com.selnotro.atwork.cordova.plugin.audioVideo.model

import com.google.gson.annotations.SerializedName

class TranslateAudioCordovaResponse(
    @SerializedName("media_url")
    private val mediaUrl: String? = null,

    @SerializedName("voice_path")
    private val voicePath: String? = null,
) {
    override fun toString(): String {
        return "TranslateAudioCordovaResponse(mediaUrl='$mediaUrl', voicePath='$voicePath')"
    }
}
