/*
 * Login init body; the domain and device ids default from AtworkConfig, read each time a request
 * is constructed.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.google.gson.annotations.SerializedName

data class LoginInitRequest(
    @SerializedName("domain_id")
    val domainId: String = AtworkConfig.DOMAIN_ID,
    @SerializedName("device_id")
    val deviceId: String = AtworkConfig.getDeviceId()
) {

}
