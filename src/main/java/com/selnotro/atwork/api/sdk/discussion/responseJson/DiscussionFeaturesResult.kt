/*
 * Gson model for a response whose "features" array becomes a list of DiscussionFeature, null when
 * absent.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.google.gson.annotations.SerializedName

data class DiscussionFeaturesResult (@SerializedName("features") val discussionFeatures: List<DiscussionFeature>? = null)
