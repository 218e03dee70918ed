/*
 * One page of an app listing: total_count and raw JSON records come from the response, while apps
 * and entries are plain vars that can be assigned after parsing.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.infrastructure.model.app.App
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class AppListPage(
    @SerializedName("total_count")
    private val totalCount: Int = 0,
    @SerializedName("records")
    val records: List<JsonObject>? = null,
    @SerializedName("exist_scope_apps")
    val existScopeApps: ArrayList<String> = ArrayList(),
    apps: List<App>? = null,
    entries: List<AdminAppItem>? = null
) {
    var apps: List<App>? = apps
    var entries: List<AdminAppItem>? = entries
}
