package com.selnotro.atwork.infrastructure.model.skintheme

import com.google.gson.annotations.SerializedName

/**
 * A skin theme the server offers: the theme [name], the [md5] and [mediaId] of its zip, its
 * [version], and whether it is the org's default theme.
 */
class SkinThemeInfo(
    @SerializedName("name")
    val name: String?,
    @SerializedName("md5")
    val md5: String?,
    @SerializedName("media_id")
    val mediaId: String?,
    @SerializedName("version")
    val version: Int,
    @SerializedName("system")
    val isDefault: Boolean
) : SkinThemeSource {

    /** The theme's key, the same as its name. */
    val id: String?
        get() = name

    override val baseUrl: String
        get() = "$name/$version/"
}
