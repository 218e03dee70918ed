// Stand-in for a shortened name in com.mikepenz.iconics.utils (size in dp): hands on to iconics-core.
package com.mikepenz.iconics.utils

import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.utils.size

object a {
    /** Sets the icon's size in dp. */
    @JvmStatic
    fun a(drawable: IconicsDrawable, sizeDp: Int) {
        drawable.size = IconicsSize.dp(sizeDp)
    }
}
