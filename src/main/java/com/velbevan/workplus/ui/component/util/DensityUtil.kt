/*
 * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
 * which rounds positive values; 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
 */
package com.velbevan.workplus.ui.component.util

import android.content.Context

/**
 * @desc density 相关
 * dp 转 px
 */
object DensityUtil {

    fun dpToPx(context: Context?, dp: Int): Int {
        val scale =
            context?.resources?.displayMetrics?.density
        // A null context leaves scale null, and !! then throws NullPointerException.
        return (dp * scale!! + 0.5).toInt()
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
