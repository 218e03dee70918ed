/*
 * A success reply for the voice plugins: ErrorResult's fields plus the is_last and is_split flags.
 */
package com.selnotro.atwork.cordova.plugin.voice

import com.selnotro.atwork.cordova.plugin.model.ErrorResult
import com.google.gson.annotations.SerializedName

class VoiceResult(
    @SerializedName("is_last")
    val isLast: Boolean,
    @SerializedName("is_split")
    val isSplit: Boolean = false
) : ErrorResult()
