/*
 * Gson request body whose "ops" defaults to "tag" and whose "members" array carries
 * MapDiscussionTagItem entries.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

data class MapDiscussionTagRequest(
    @SerializedName(value = "ops")
    val ops: String = "tag",
    @SerializedName("members")
    val mapDiscussionTagItems : List<MapDiscussionTagItem>
)
