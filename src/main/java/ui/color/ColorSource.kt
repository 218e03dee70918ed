/*
 * Abstracts where a color comes from, with each subclass turning itself into a ColorStateList for
 * given resources and theme.
 */
package ui.color

import android.content.res.ColorStateList
import android.content.res.Resources
import androidx.annotation.ColorInt

sealed class ColorSource {

    abstract fun getColorStateList(res: Resources, theme: Resources.Theme?): ColorStateList?

    companion object {
        fun ofColor(@ColorInt color: Int): ColorSource {
            return SolidColorSource(color)
        }
    }
}
