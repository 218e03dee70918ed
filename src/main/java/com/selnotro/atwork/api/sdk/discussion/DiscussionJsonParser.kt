/*
 * Copies server JSON onto discussion models already in memory and returns nothing. Response text
 * is parsed with org.json, which throws JSONException on malformed input. Each path ends in a
 * "features" array whose elements are stored, as raw text, on the DiscussionFeature with the same
 * id. List results match discussions by "discussion_id" and go through the discussion's template
 * to its features, while applyFeatureListResult reads features straight from "result".
 */
package com.selnotro.atwork.api.sdk.discussion

import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.utils.extension.toIterable
import org.json.JSONObject

object DiscussionJsonParser {
    private fun applyDiscussion(obj: JSONObject?, discussion: Discussion) {
        // Discussions without a template are left untouched.
        discussion.template?.let {
            applyTemplate(obj, it)
        }
    }

    fun applyFeatures(obj: JSONObject?, list: List<DiscussionFeature>?) {
        val features = obj?.optJSONArray("features") ?: return
        features.toIterable()?.forEach {
            // The first feature with an equal id wins. With features "a" and "b" and JSON
            // [{"id":"b"}], only "b" gets that element's text, and unmatched entries or features
            // stay unchanged.
            val feature = list?.firstOrNull { feature ->
                feature.id == it.optString("id")
            }
            feature?.apply {
                json = it.toString()
            }
        }
    }

    fun applyDiscussionListResult(discussionListResult: String, discussionList: List<Discussion>) {
        val root = JSONObject(discussionListResult)
        val array = root.optJSONArray("result") ?: return
        array.toIterable()?.forEach { obj ->
            val discussion = discussionList.firstOrNull {
                it.id == obj.optString("discussion_id")
            }
            discussion?.let { applyDiscussion(obj, it) }
        }

    }

    @JvmStatic
    fun applyDiscussionResult(discussionResult: String, discussion: Discussion) {
        val obj = JSONObject(discussionResult).optJSONObject("result")
        applyDiscussion(obj, discussion)
    }

    private fun applyTemplate(obj: JSONObject?, template: DiscussionTemplate) {
        val templateObj = obj?.optJSONObject("template")
        applyFeatures(templateObj, template.features)
    }

    fun applyFeatureListResult(setDiscussionFeatureListResult: String, list: List<DiscussionFeature>?) {
        val obj = JSONObject(setDiscussionFeatureListResult).optJSONObject("result")
        applyFeatures(obj, list)
    }


}
