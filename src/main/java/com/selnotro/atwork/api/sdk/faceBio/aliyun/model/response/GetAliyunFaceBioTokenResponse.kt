/*
 * Gson model for the face-bio token reply: BasicResponseJSON's common fields plus a "result"
 * object holding the token, its ticket id and a duration in seconds.
 */
package com.selnotro.atwork.api.sdk.faceBio.aliyun.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class GetAliyunFaceBioTokenResponse(@SerializedName("result")
                                         var result: Result? = null) : BasicResponseJSON() {

    /**
     * durationSeconds is a boxed Long, so a missing duration_seconds stays null instead of
     * becoming 0.
     */
    data class Result(@SerializedName("token")
                       val token: String? = null,
                       @SerializedName("ticket_id") val ticketId: String? = null,
                       @SerializedName("duration_seconds")
                       val durationSeconds: Long? = null)
}
