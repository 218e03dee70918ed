package com.selnotro.atwork.infrastructure.model.zoom

import com.google.gson.annotations.SerializedName

/** The zoom sdk credentials sent with a meeting request. */
class ZoomSdk(
    @SerializedName("sdk_key")
    val sdkKey: String?,
    @SerializedName("sdk_secret")
    val sdkSecret: String?
)
