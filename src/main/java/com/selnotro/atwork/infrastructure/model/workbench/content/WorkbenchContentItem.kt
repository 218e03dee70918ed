/*
 * Gson-mapped content item whose JSON fields use snake_case names. keySuffix and position are set
 * in code, and keySuffix must be set before key is read. key joins tipUrl, keySuffix and position,
 * so "a", "s" and 2 give "a_s_2".
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

class WorkbenchContentItem {

    @SerializedName("show_type")
    var showType: String? = null
    @SerializedName("number")
    var number: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("icon_type")
    var iconType: String? = null
    @SerializedName("icon_value")
    var iconValue: String? = null
    @SerializedName("event_type")
    var eventType: String? = null
    @SerializedName("event_value")
    var eventValue: String? = null
    @SerializedName("tip_url")
    var tipUrl: String? = null

    lateinit var keySuffix: String
    var position: Int = 0

    val key: String
        get() = "${tipUrl}_${keySuffix}_$position"

}
