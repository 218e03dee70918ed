/*
 * Holds one admin app record as Gson reads it and turns it into an App through toApp, copying
 * identity, names, bundles, sort order and Android entry, and mapping the app_type string to an
 * AppKind.
 */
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
     * appId, entries and app_type are required here: each is dereferenced with !!, so a record
     * lacking any of them throws a NullPointerException instead of yielding a partial App.
     */
    fun toApp(): App {
        val app = App()
        app.appId = appId!!.appId
        app.domainId = appId.domainId
        app.name = name
        app.twName = twName
        app.enName = enName
        app.pinyin = pinyin
        app.initial = initial
        app.appBundles = entries!!.map { it.appBundle }

        // Matching is case-insensitive: "BOT" becomes ServeNo, while "h5" and any unknown type
        // fall back to LightApp.
        val appType = when (appType!!.lowercase()) {
            "h5" -> AppKind.LightApp
            "bot" -> AppKind.ServeNo
            else -> AppKind.LightApp
        }
        app.appKind = appType

        app.sortOrder = sort
        app.mainEntry = androidEntryId

        return app
    }
}
