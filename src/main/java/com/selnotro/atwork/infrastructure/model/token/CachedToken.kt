package com.selnotro.atwork.infrastructure.model.token

import com.google.gson.annotations.SerializedName

/** A service token kept between runs; [expiresIn] is its expiry in epoch seconds. */
class CachedToken(
    @SerializedName("token")
    val token: String?,
    @SerializedName("expires_in")
    val expiresIn: Long
)
