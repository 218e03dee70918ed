// Stand-in for a shortened name in com.mikepenz.iconics.animation: hands on to the served iconics-core.
package com.mikepenz.iconics.animation

import android.view.View
import ui.color.e_2

object b {
    /** Starts the icon's animations on the view, when it has any; returns the drawable to show. */
    @JvmStatic
    fun a(view: View, drawable: e_2): e_2 = (view.tryToEnableIconicsAnimation(drawable) as? e_2) ?: drawable
}
