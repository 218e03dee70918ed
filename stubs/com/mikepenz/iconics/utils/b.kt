// Stand-in for shortened names in com.mikepenz.iconics.utils (IconicsDrawable extensions): hands on to
// the served iconics-core.
package com.mikepenz.iconics.utils

import com.mikepenz.iconics.IconicsDrawable
import ui.color.res.SkinResource

object b {
    /** Sets the icon by name. */
    @JvmStatic
    fun b(drawable: IconicsDrawable, name: String) {
        if (drawable is SkinResource) drawable.applyIconName(name) else drawable.icon(name)
    }

    /** Sets the icon color. */
    @JvmStatic
    fun f(drawable: IconicsDrawable, color: Int) {
        drawable.colorInt = color
    }

    /** Sets the icon size in px. */
    @JvmStatic
    fun i(drawable: IconicsDrawable, sizePx: Int) {
        drawable.sizePx = sizePx
    }

    /** Sets the background color. */
    @JvmStatic
    fun d(drawable: IconicsDrawable, color: Int) {
        drawable.backgroundColorList = android.content.res.ColorStateList.valueOf(color)
    }

    /** Sets the background's corner radius in px. */
    @JvmStatic
    fun g(drawable: IconicsDrawable, radiusPx: Float) {
        drawable.roundedCornerRxPx = radiusPx
        drawable.roundedCornerRyPx = radiusPx
    }
}
