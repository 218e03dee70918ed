/*
 * Gson model for the theme's "iconfont" object, whose "native" entry ThemeConfig checks for
 * presence and for a non-empty definition.
 */
package com.velbevan.workplus.skin.theme.model

import com.google.gson.annotations.SerializedName

data class IconfontConfig(
    @SerializedName("native")
    var nativeFontResource: FontResource? = null
) {
    override fun toString(): String {
        return "SkinIconfont(nativeSkinFontResource=$nativeFontResource)"
    }
}
