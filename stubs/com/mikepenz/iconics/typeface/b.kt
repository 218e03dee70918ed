// Stand-in for a shortened name of com.mikepenz.iconics.typeface.ITypeface: maps the short members
// onto the served iconics-typeface-api interface.
package com.mikepenz.iconics.typeface

import android.graphics.Typeface

interface b : ITypeface {
    /** The glyph for a key. */
    fun a(key: String): a

    /** The mapping prefix of the font's icon names. */
    fun b(): String

    /** The font's typeface. */
    fun c(): Typeface = super.rawTypeface

    /** The font resource. */
    fun d(): Int

    override val rawTypeface: Typeface get() = c()
    override val fontRes: Int get() = d()
    override val mappingPrefix: String get() = b()
    override val characters: Map<String, Char> get() = emptyMap()
    override val fontName: String get() = b()
    override val version: String get() = ""
    override val iconCount: Int get() = characters.size
    override val icons: List<String> get() = characters.keys.toList()
    override val author: String get() = ""
    override val url: String get() = ""
    override val description: String get() = ""
    override val license: String get() = ""
    override val licenseUrl: String get() = ""

    override fun getIcon(key: String): IIcon {
        val glyph = a(key)
        val font = this
        return object : IIcon {
            override val name: String = key
            override val character: Char get() = glyph.a()
            override val typeface: ITypeface get() = font
        }
    }
}
