// Stand-in for a shortened name of com.mikepenz.iconics.typeface.IIcon (one glyph of an icon font).
package com.mikepenz.iconics.typeface

interface a {
    /** The glyph's character. */
    fun a(): Char

    /** The font the glyph belongs to. */
    fun b(): b
}
