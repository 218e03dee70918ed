// Stand-in for the renamed Android-Iconics package ui.color (shortened name of com.mikepenz.iconics.Iconics).
package ui.color

import android.content.Context
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.ITypeface

object a {
    /** Shortened name of Iconics.init. */
    @JvmStatic
    fun g(context: Context) = Iconics.init(context.applicationContext)

    /** Shortened name of Iconics.registerFont. */
    @JvmStatic
    fun j(font: ITypeface) = Iconics.registerFont(font)
}
