/*
 * Holds a face id toggle whose equality and hash depend on faceId alone. Two toggles with the same
 * id but different enabled, token or additional id values therefore compare equal and collide in
 * sets and maps.
 */
package com.selnotro.atwork.api.sdk.faceBioAuth.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBioToggle(
        @SerializedName("face_id")
        var faceId: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is FaceBioToggle) {
            return this.faceId == other.faceId
        }

        return false
    }

    override fun hashCode(): Int {
        return faceId.hashCode()
    }

    @Expose(serialize = false)
    var enabled: Boolean = false

    @Expose(serialize = false)
    val sessionId: String = ""

    @Expose(serialize = false)
    var token: String = ""

    @Expose(serialize = false)
    @SerializedName("additional_face_id")
    val additionalFaceId: AdditionalFaceIdInfo = AdditionalFaceIdInfo()

    inner class AdditionalFaceIdInfo {

        @SerializedName("biz_token")
        var bizToken: String = ""

        @SerializedName("face_id")
        var faceId: String = ""
    }

    override fun toString(): String {
        return "FaceBioToggle(faceId=$faceId)"
    }
}
