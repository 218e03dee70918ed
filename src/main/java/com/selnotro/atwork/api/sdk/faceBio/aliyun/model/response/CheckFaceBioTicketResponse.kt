/*
 * Gson model for a face-bio ticket check reply, made of BasicResponseJSON's common fields plus a
 * nested "result" object carrying user_id, ticket_id and name, each null when absent.
 */
package com.selnotro.atwork.api.sdk.faceBio.aliyun.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class CheckFaceBioTicketResponse(@SerializedName("result") var result: Result? = null) : BasicResponseJSON() {

    data class Result(@SerializedName("user_id") val userId: String? = null,
                      @SerializedName("ticket_id") val ticketId: String? = null,
                      @SerializedName("name") val name: String? = null)
}
