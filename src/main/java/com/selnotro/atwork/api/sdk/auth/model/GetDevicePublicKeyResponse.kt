/*
 * Parsed reply of AuthApi.devicePublicKey; the key arrives as "result.secret" and is stored in
 * publicKey, which stays null if absent.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class GetDevicePublicKeyResponse(
    @SerializedName("result")
    var result: GetDevicePublicKeyResult?=null
) : BasicResponseJSON()  {
    data class GetDevicePublicKeyResult(
        @SerializedName("secret")
        var publicKey: String?=null
    )

}
