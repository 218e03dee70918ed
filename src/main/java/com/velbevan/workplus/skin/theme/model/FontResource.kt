/*
 * Gson model for one font entry with optional definition, resource and name strings; data class
 * equality compares all three, which ThemeConfig.equals relies on through FontConfig and
 * IconfontConfig.
 */
package com.velbevan.workplus.skin.theme.model

import com.google.gson.annotations.SerializedName

data class FontResource(
    @SerializedName("definition")
    var definition: String? = null,
    @SerializedName("resource")
    var resource: String? = null,
    @SerializedName("name")
    var name: String? = null
) {
    override fun toString(): String {
        return "SkinFontResource(definition=$definition, resource=$resource, name=$name)"
    }
}
