package com.selnotro.atwork.infrastructure.model.widget

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils

/**
 * One release of a widget: a package in the media center ([mediaId]) and the urls it serves,
 * by key.
 */
data class WidgetRelease(
    @SerializedName("media_id")
    val mediaId: String? = null,
    @SerializedName("version")
    val version: Int = 0,
    @SerializedName("urls")
    val urls: Map<String, String>? = null
) {

    /** A release with a package to download. */
    fun isValid(): Boolean = !mediaId.isNullOrEmpty()

    fun getUrl(key: String?): String? = key?.let { urls?.get(it) }

    /** Where this release of the widget is unpacked. */
    fun getDataPath(widgetAlias: String): String =
        AtWorkDirUtils.getInstance().atWorkDir + "widget/" + widgetAlias + "/" + version + "/"
}
