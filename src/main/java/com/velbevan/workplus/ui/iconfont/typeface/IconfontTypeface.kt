/*
 * Supplies iconfont glyphs from a name-to-character map that registerIcons fills, using a Typeface
 * set at runtime or else falling back to super.c(); a(key) wraps the looked-up character in an
 * IconGlyph tied to this object.
 */
package com.velbevan.workplus.ui.iconfont.typeface

import android.graphics.Typeface
import android.util.Log
import com.velbevan.workplus.ui.iconfont.R
import com.mikepenz.iconics.typeface.a
import com.mikepenz.iconics.typeface.b

object IconfontTypeface : b {

    private val charMap = HashMap<String, Char>()
    private val charMapAlias: Map<String, Char> = charMap
    private var typeface: Typeface? = null

    override fun a(key: String): a {
        // A key that was never registered yields character 0 instead of failing.
        return IconGlyph(key, charMap[key] ?: 0.toChar()).withFont(this)
    }

    override fun b(): String = "w6s"

    override fun c(): Typeface {
        return typeface ?: super.c()
    }

    override fun d(): Int {
        return R.font.ui_iconfont
    }

    fun registerIcons(charMap: HashMap<String, Char>) {
        Log.e("icf", "icf log start registerIcons $charMap")
        this.charMap.clear()
        // Stored keys get the b() prefix: registering "home" makes it reachable as a("w6s_home").
        this.charMap.putAll(charMap.entries.map {
            "${this@IconfontTypeface.b()}_${it.key}" to it.value
        })
    }

    fun setTypeface(typeface: Typeface?) {
        IconfontTypeface.typeface = typeface
    }

    class IconGlyph(private val name: String, private val character: Char) : a {
        private var font: b? = null

        fun withFont(font: b) = apply {
            this.font = font
        }

        override fun a(): Char {
            return character
        }

        override fun b(): b {
            // Falls back to IconfontTypeface when withFont was never called.
            return font ?: IconfontTypeface
        }
    }
}
