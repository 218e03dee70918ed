/*
 * Gson model for a response whose "tags" array is read into a list of DiscussionMemberTag, which
 * stays null when the key is missing.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.google.gson.annotations.SerializedName

data class DiscussionTagsResult (@SerializedName("tags")
                                 val discussionTags: List<DiscussionMemberTag>? = null)
