/*
 * Gson-serialized pair of optional video and image responses, used as the result field of
 * CordovaResultWrapper; either may be null.
 */
package com.selnotro.atwork.cordova.plugin.audioVideo.model

import com.selnotro.atwork.modules.video.model.ImageResponse
import com.selnotro.atwork.modules.video.model.VideoResponse
import com.google.gson.annotations.SerializedName

class VideoImageResult(
        @SerializedName("video")
        private var video: VideoResponse? = null,

        @SerializedName("image")
        private var image: ImageResponse? = null
)
