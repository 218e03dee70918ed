/*
 * Parsed reply that AuthApi.domainAuth attaches on success; the signed payload sits under
 * "result", which stays null when the key is absent.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class DomainAuthResponse(
    @SerializedName("result")
    var result: DomainAuthResult? = null
) : BasicResponseJSON() {
    /**
     * Every parameter has a default, so a missing JSON key leaves the timestamp at 0 and the
     * strings null.
     */
    data class DomainAuthResult(
        @SerializedName("timestamp")
        var timestamp: Long=0,
        @SerializedName("nonce")
        var nonce: String?=null,
        @SerializedName("signature")
        var signature: String?=null,
        @SerializedName("signature_algo")
        var signatureAlgo: String?=null
    )
}
