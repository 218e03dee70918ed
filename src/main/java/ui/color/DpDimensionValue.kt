package ui.color

import android.annotation.SuppressLint
import android.content.res.Resources
import androidx.annotation.Dimension
import com.mikepenz.iconics.utils.IconicsUtils

/**
 * Returns a dimension value in pixel sizes for a given dp value
 */
internal class DpDimensionValue @SuppressLint("SupportAnnotationUsage") constructor(
    @Dimension(unit = Dimension.DP) private val dp: Number
) : DimensionValue() {

    private var cachedPixels: Int? = null

    override fun getPixelSize(res: Resources): Int {
        // Computed on every call, so the given Resources and its current density are always
        // used.
        cachedPixels = IconicsUtils.convertDpToPx(res, dp)
        return cachedPixels!!
    }
}
