// Stand-in for the icon drawable of the renamed Android-Iconics package ui.color (shortened names of
// com.mikepenz.iconics.IconicsDrawable): hands on to the served com.mikepenz:iconics-core.
package ui.color.res

import android.content.Context
import android.content.res.Resources
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.utils.icon

open class SkinResource : IconicsDrawable {

    /** The icon name this drawable was asked for, kept even when no registered font has it. */
    var iconName: String? = null

    constructor(context: Context) : super(context)

    constructor(res: Resources, theme: Resources.Theme?) : super(res, theme)

    constructor(context: Context, icon: String) : super(context) {
        applyIconName(icon)
    }

    /** Sets the icon by name; an icon whose font isn't registered leaves the glyph empty. */
    fun applyIconName(name: String) {
        iconName = name
        runCatching { icon(name) }
    }

    /** Shortened name of the icon getter. */
    fun l(): IIcon? = icon

    /** Shortened name of the icon-name getter. */
    fun n(): String? = iconName ?: iconText

    /** Shortened name of apply: runs the block on this drawable and returns it. */
    fun a(block: SkinResource.() -> Unit): SkinResource {
        apply { block(this@SkinResource) }
        return this
    }
}
