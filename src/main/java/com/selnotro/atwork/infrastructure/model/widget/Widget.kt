package com.selnotro.atwork.infrastructure.model.widget

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.utils.FileUtil

/**
 * A widget the server offers: its [alias], its state and its current [release]. The release
 * counts as local once its folder was unpacked.
 */
data class Widget(
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("alias")
    val alias: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("release")
    val release: WidgetRelease? = null
) {

    fun isActive(): Boolean = !"DISABLED".equals(status, ignoreCase = true)

    val remoteRelease: WidgetRelease?
        get() = release

    /** The release when it was already unpacked here, else null. */
    val previousRelease: WidgetRelease?
        get() = release?.takeIf { FileUtil.isExist(getDirectory()) }

    val validRelease: WidgetRelease?
        get() = previousRelease

    fun getDirectory(): String = (release ?: WidgetRelease()).getDataPath(alias ?: key ?: "")

    fun getPackagePath(): String? = getDirectory().trimEnd('/') + ".zip"
}
