package com.selnotro.atwork.api.sdk.app.responseJson

import com.google.gson.annotations.SerializedName

/**
 * Which app an admin app list record is: its id and the domain it belongs to.
 */
class AppIdentity(
    @SerializedName("app_id") val appId: String? = null,
    @SerializedName("domain_id") val domainId: String? = null
)
