/*
 * Keeps a Paint's color in step with a ColorStateList and the current drawable state.
 * setColorStateList only stores the list, and applyStateSet then resolves the color for the given
 * state, writes it to the paint and reports whether it changed.
 */
package ui.color

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.ColorInt
import androidx.annotation.IntRange

/**
 * Holder class that controls the updating of the paint color.
 */
class PaintColorHolder<T : Paint> internal constructor(val paint: T) {
    var colorStateList: ColorStateList? = null
        private set
    private var stateSet: IntArray? = null

    @ColorInt
    private fun resolveColor(@ColorInt defaultColor: Int): Int {
        return colorStateList?.getColorForState(stateSet, defaultColor) ?: defaultColor
    }

    val stateful: Boolean
        get() = colorStateList?.isStateful ?: false

    fun applyStateSet(stateSet: IntArray?): Boolean {
        this.stateSet = stateSet
        val oldColor = paint.color
        // With no list set this is Color.TRANSPARENT, so a call on a paint still holding its
        // default opaque black returns true.
        val newColor = currentColor
        this.paint.color = newColor
        return newColor != oldColor
    }

    @get:ColorInt
    val currentColor: Int
        get() = resolveColor(colorStateList?.defaultColor ?: Color.TRANSPARENT)

    fun setAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        // Paint.setColor also replaces alpha, so an alpha set here lasts only until the next
        // applyStateSet.
        if (paint.getAlpha() != alpha) paint.setAlpha(alpha)
    }

    override fun toString(): String {
        return "color=#${Integer.toHexString(paint.color)}, state=$stateSet, colorList=$colorStateList"
    }

    // Update the stored ColorStateList instance
    fun setColorStateList(colorStateList: ColorStateList?) {
        this.colorStateList = colorStateList
    }

    init {
        this.paint.alpha = 255
    }
}
