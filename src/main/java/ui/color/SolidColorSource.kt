/*
 * Wraps one fixed color int as a ColorSource.
 */
package ui.color

import android.content.res.ColorStateList
import android.content.res.Resources
import androidx.annotation.ColorInt

/**
 * Represents a constant color.
 */
class SolidColorSource internal constructor(@param:ColorInt private val color: Int) : ColorSource() {

    /**
     * Ignores res and theme; the list holds the single color for every state, so it is never
     * stateful.
     */
    override fun getColorStateList(res: Resources, theme: Resources.Theme?): ColorStateList {
        return ColorStateList.valueOf(color)
    }
}
