/*
 * Serialized request body in which provider is set at construction and faceId and password are
 * assigned afterwards. Because it is a data class, equals and toString use only provider.
 */
package com.selnotro.atwork.api.sdk.faceBioAuth.model

import com.google.gson.annotations.SerializedName

data class FaceBioFilmRequest(@SerializedName("provider")  val provider: String) {

    @SerializedName("face_id")
    var faceId: String = ""

    @SerializedName("password")
    var password: String = ""
}
