/*
 * Gson model for one speech provider: enabled defaults to true and sdk to empty. Each vendor's
 * credential block stays null unless its key is present, and a no-argument constructor keeps these
 * defaults.
 */
package com.selnotro.atwork.infrastructure.beeworks.speechconfig

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksXunfei
import com.google.gson.annotations.SerializedName

class SpeechProviderConfig (
        @SerializedName("enabled")
        val enabled: Boolean = true,
        @SerializedName("sdk")
        val sdk: String = "",
        @SerializedName("aliyun")
        val aliyun: AliyunCredentials? = null,
        @SerializedName("microsoft")
        val microsoft: MicrosoftCredentials? = null,
        @SerializedName("xunfei")
        val xunfei: BeeWorksXunfei? = null
)
