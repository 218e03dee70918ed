package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The user who made the operation a todo message reports, and when. */
class TodoOperator(
        @Expose
        @SerializedName("operator_id")
        var operatorId: String = "",

        @Expose
        @SerializedName("operation_time")
        var operationTime: Long = -1
) : Serializable
