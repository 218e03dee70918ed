/*
 * A Gson model of an icon font. It holds the font family name and the glyph list, plus glyphIds, a
 * set of the glyphs' decimal codes built by collectGlyphIds after parsing.
 */
package com.velbevan.workplus.skin.theme.iconfont

import com.google.gson.annotations.SerializedName

data class IconfontDefinition(

    @SerializedName("font_family")
    var fontFamily: String?,

    @SerializedName("glyphs")
    var glyphs: List<Iconfont>?
) {
    /**
     * Stays null until collectGlyphIds is called.
     */
    var glyphIds: Set<Int>? = null

    /**
     * glyphs must not be null, or the !! throws. Null codes are skipped and duplicates collapse,
     * so 59000, null, 59000 gives {59000}.
     */
    fun collectGlyphIds() {
        val iterator = glyphs!!.iterator()
        val list = ArrayList<Int>()
        while (iterator.hasNext()) {
            val unicodeDecimal = iterator.next().unicodeDecimal
            if (unicodeDecimal != null) {
                list.add(unicodeDecimal)
            }
        }
        glyphIds = list.toSet()
    }
}
