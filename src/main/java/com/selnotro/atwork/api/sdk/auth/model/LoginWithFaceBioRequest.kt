/*
 * Token request for face login: grantType is "face_id", and the biz_token stays empty until the
 * caller sets it.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class LoginWithFaceBioRequest : LoginTokenJSON() {
    var faceBioEnabled = true
    var faceBioToken = FaceBioToken()

    init {
        grantType = "face_id"
    }

    inner class FaceBioToken {
        @SerializedName("biz_token")
        var bizToken = ""
    }
}
