/*
 * Gson request body holding a single "label" string.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

data class ModifyDiscussionTemplateRequest(
    @SerializedName(value = "label")
    var label: String
)
