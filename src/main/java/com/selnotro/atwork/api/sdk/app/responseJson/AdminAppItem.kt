package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.admin.QueryAppItemResultEntry
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class AdminAppItem {
    @SerializedName("app_id") val appId: AppIdentity? = null
    @SerializedName("source") private val source: AppSource? = null
    @SerializedName("name") private val name: String? = null
    @SerializedName("tw_name") private val twName: String? = null
    @SerializedName("en_name") private val enName: String? = null
    @SerializedName("pinyin") private val pinyin: String? = null
    @SerializedName("initial") private val initial: String? = null
    @SerializedName("entries") val entries: List<QueryAppItemResultEntry>? = null
    @SerializedName("app_type") private val appType: String? = null
    @SerializedName("sort") private val sort: Int = 0
    @SerializedName("android_entry_id") private val androidEntryId: String? = null

    var extraInfo: JsonObject? = null

    /**
     * Throws if the JSON lacks app_id, entries or app_type, because each is forced non-null below.
     */
    fun toApp(): App {
        val app = App()
        app.o = appId!!.a()
        app.b = appId.b()
        app.p = name
        app.r = twName
        app.q = enName
        app.v = pinyin
        app.u = initial
        app.D = entries!!.map { it.e() }

        // Only "bot", in any letter case, maps to ServeNo; "h5" and every other value map to
        // LightApp.
        val appType = when (appType!!.toLowerCase()) {
            "h5" -> AppKind.LightApp
            "bot" -> AppKind.ServeNo
            else -> AppKind.LightApp
        }
        app.s = appType

        app.y = sort
        app.L = androidEntryId

        return app
    }
}
