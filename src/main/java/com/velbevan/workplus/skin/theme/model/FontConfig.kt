/*
 * Gson model for the theme's "font" object, holding optional bold and regular FontResource
 * entries; ThemeConfig.hasFontResource looks only at the regular one.
 */
package com.velbevan.workplus.skin.theme.model

import com.google.gson.annotations.SerializedName

data class FontConfig(
    @SerializedName("bold")
    var boldResource: FontResource? = null,

    @SerializedName("regular")
    var regularResource: FontResource? = null
) {
    override fun toString(): String {
        return "SkinFont(boldResource=$boldResource, regularResource=$regularResource)"
    }
}
