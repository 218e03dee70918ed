/*
 * Holds one typeface for the skin font handler; isLoaded becomes true once a non-null typeface is
 * set and false again after setting null.
 */
package com.velbevan.workplus.skin.theme.typeface

import android.content.Context
import android.graphics.Typeface

class TypefaceHolder: SkinFontCoreHandler {

    private var typeface: Typeface? = null

    override fun getTypeface(): Typeface? {
        return typeface
    }

    override fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    override fun isLoaded(): Boolean {
        return getTypeface() != null
    }

    override fun init(context: Context) {
    }
}
