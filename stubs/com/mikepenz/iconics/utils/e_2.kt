// Stand-in for a shortened name in com.mikepenz.iconics.utils (its dp-to-pixel converter); the
// served iconics-core keeps that conversion internal, so the platform's TypedValue does it.
package com.mikepenz.iconics.utils

import android.content.res.Resources
import android.util.TypedValue

object e_2 {
    /** The dp value in whole pixels for these resources' density. */
    @JvmStatic
    fun a(res: Resources, dp: Number): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), res.displayMetrics).toInt()
}
