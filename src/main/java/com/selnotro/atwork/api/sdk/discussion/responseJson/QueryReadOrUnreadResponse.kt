package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * Who has and hasn't read a message: one entry per member.
 */
class QueryReadOrUnreadResponse : BasicResponseJSON() {

    @SerializedName("result")
    var results: List<QueryReadUnreadResult> = emptyList()

    /** One member's receipt of the message. */
    class QueryReadUnreadResult
}
