/*
 * Gson body entry pairing one "user_id" with its "tags" list, which may be null.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

data class MapDiscussionTagItem(
    @SerializedName("user_id")
    var userId: String,
    @SerializedName("tags")
    var tags: List<String>?
)
