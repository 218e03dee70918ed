/*
 * Gson fills one item of a news list from the json keys named in the annotations. Every field is a
 * nullable String that stays null when its key is missing, and time too is kept as text rather
 * than a number.
 */
package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/**
 * One item of a list (news) card's content.
 */
class WorkbenchListContent {
    @SerializedName("title")
    var title: String? = null
    @SerializedName("sub_title")
    var subTitle: String? = null
    @SerializedName("source")
    var source: String? = null
    @SerializedName("time")
    var time: String? = null
    @SerializedName("icon_url")
    var iconUrl: String? = null
    @SerializedName("icon_key")
    var iconKey: String? = null
    @SerializedName("event_type")
    var eventType: String? = null
    @SerializedName("event_value")
    var eventValue: String? = null
}
