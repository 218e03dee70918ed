package com.selnotro.atwork.cordova.plugin.dev.request

import com.google.gson.annotations.SerializedName

/**
 * Both keys are optional, and a missing one reaches doDomainAuth as "".
 */
data class DevInitRequest(
    @SerializedName("access_key")
    var accessKey: String? = null,
    @SerializedName("access_secret")
    var accessSecret: String? = null
)
