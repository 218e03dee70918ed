/*
 * Response wrapping the JSON "result" object as a DiscussionTagsResult, which defaults to null.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class DiscussionTagsResponse(
    @SerializedName(value = "result")
    var result : DiscussionTagsResult ? = null
) : BasicResponseJSON() {

}
