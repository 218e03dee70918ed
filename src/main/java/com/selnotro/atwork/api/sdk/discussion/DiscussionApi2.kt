package com.selnotro.atwork.api.sdk.discussion

import android.content.Context
import com.google.gson.Gson
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.discussion.requestJson.MapDiscussionTagRequest
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTagsResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTemplatesResponse
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * The discussion template calls: the org's templates and the features they offer, and a template
 * discussion's member tags, the tags its members carry, its features and its label. Each result
 * carries its parsed body once the exchange went through.
 */
object DiscussionApi2 {

    private fun token(context: Context) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    private fun <T : BasicResponseJSON> parsed(result: HttpResult, type: Class<T>): HttpResult {
        if (result.isNetSuccess) {
            result.setResultResponse(GsonHelper.fromJson(result.result, type))
        }
        return result
    }

    fun fetchDiscussionTemplates(context: Context): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().discussionTemplatesUrl, token(context))
        return parsed(HttpClient2.getInstance().get(url), DiscussionTemplatesResponse::class.java)
    }

    fun fetchDiscussionFeatures(context: Context, templateId: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().discussionTemplateFeaturesUrl, templateId, token(context))
        return parsed(HttpClient2.getInstance().get(url), DiscussionFeaturesResponse::class.java)
    }

    /** Sets the discussion's member tags to the list; the result holds them as the server keeps them. */
    fun updateDiscussionTags(context: Context, discussionId: String, tags: List<DiscussionMemberTag>): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().discussionTagsUrl, discussionId, token(context))
        val body = JSONObject().put("tags", JSONArray(Gson().toJson(tags)))
        return parsed(HttpClient2.getInstance().post(url, body.toString()), DiscussionTagsResponse::class.java)
    }

    /** Deletes a member tag (members lose it too); the result holds the tags left. */
    fun removeDiscussionTag(context: Context, discussionId: String, tagId: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().discussionTagUrl, discussionId, tagId, token(context))
        return parsed(HttpClient2.getInstance().delete(url), DiscussionTagsResponse::class.java)
    }

    /** Sets the tags of each member the request names. */
    fun setTagMemberMaps(context: Context, discussionId: String, request: MapDiscussionTagRequest): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().discussionMemberTagsUrl, discussionId, token(context))
        return parsed(HttpClient2.getInstance().post(url, Gson().toJson(request)), BasicResponseJSON::class.java)
    }

    /** Sets the discussion's features to the given feature objects, in that order. */
    fun resetDiscussionFeatures(context: Context, discussionId: String, featureJsons: List<String>): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().discussionFeaturesUrl, discussionId, token(context))
        val body = JSONObject().put("features", JSONArray(featureJsons.map { JSONObject(it) }))
        return parsed(HttpClient2.getInstance().post(url, body.toString()), DiscussionFeaturesResponse::class.java)
    }

    /** Deletes a feature; the result holds the features left. */
    fun removeDiscussionFeature(context: Context, discussionId: String, featureId: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().discussionFeatureUrl, discussionId, featureId, token(context))
        return parsed(HttpClient2.getInstance().delete(url), DiscussionFeaturesResponse::class.java)
    }

    fun modifyDiscussionTemplate(context: Context, discussionId: String, request: ModifyDiscussionTemplateRequest): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().discussionTemplateUrl, discussionId, token(context))
        return parsed(HttpClient2.getInstance().post(url, Gson().toJson(request)), BasicResponseJSON::class.java)
    }
}
