/*
 * Describes a size that resolves to pixels against given Resources; ofDp builds the dp-based kind
 * used by the shared constants below.
 */
package ui.color

import android.annotation.SuppressLint
import android.content.res.Resources
import androidx.annotation.Dimension

sealed class DimensionValue : DimensionProvider {

    abstract fun getPixelSize(res: Resources): Int

    companion object {

        @SuppressLint("SupportAnnotationUsage")
        fun ofDp(@Dimension(unit = Dimension.DP) dp: Number): DimensionValue {
            return DpDimensionValue(dp)
        }

        /**
         * JvmField exposes these as static fields on DimensionValue for Java callers.
         */
        @JvmField
        val ICON_SIZE: DimensionValue = ofDp(24f)

        @JvmField
        val HAIRLINE_WIDTH: DimensionValue = ofDp(1f)
    }
}
