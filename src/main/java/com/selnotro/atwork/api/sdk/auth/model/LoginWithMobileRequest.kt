/*
 * Token request for security-code login; principal and ip default to null, and
 * device-authenticated defaults to true.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class LoginWithMobileRequest(
    @field:SerializedName(
        "client_principal"
    ) var clientPrincipal: String? = null, @field:SerializedName(
        "ip"
    ) var ip: String? = null, @field:SerializedName(
        "user_device_authenticated"
    ) var userDeviceAuthenticated: Boolean = true
) : LoginTokenJSON() {

    /**
     * Runs after the LoginTokenJSON constructor, so this value replaces any grantType set there.
     */
    init {
        grantType = "security_code"
    }
}
