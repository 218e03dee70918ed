/*
 * A Gson model of one icon-font glyph. Each nullable property is read from the JSON key named in
 * its annotation.
 */
package com.velbevan.workplus.skin.theme.iconfont

import com.google.gson.annotations.SerializedName

data class Iconfont(

    @SerializedName("name")
    var name: String?,

    @SerializedName("font_class")
    var fontClass: String?,

    @SerializedName("unicode")
    var unicode: String?,

    @SerializedName("unicode_decimal")
    var unicodeDecimal: Int?
)
