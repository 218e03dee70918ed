// Stand-in for a shortened name of com.mikepenz.iconics.context.IconicsAttrsExtractor: hands on to the
// served iconics-core, building the icon into a ui.color drawable.
package g.m.a.j

import android.content.res.Resources
import android.content.res.TypedArray
import com.mikepenz.iconics.context.IconicsAttrsExtractor
import ui.color.e_2

class a(
    private val res: Resources,
    private val theme: Resources.Theme?,
    private val typedArray: TypedArray,
    private val iconId: Int,
    sizeId: Int, colorsId: Int, paddingId: Int, offsetXId: Int, offsetYId: Int,
    contourColorId: Int, contourWidthId: Int, backgroundColorId: Int, cornerRadiusId: Int,
    backgroundContourColorId: Int, backgroundContourWidthId: Int, shadowRadiusId: Int,
    shadowDxId: Int, shadowDyId: Int, shadowColorId: Int, animationsId: Int, autoMirrorId: Int
) {
    private val extractor = IconicsAttrsExtractor(
        res, theme, typedArray, iconId, sizeId, colorsId, paddingId, offsetXId, offsetYId,
        contourColorId, contourWidthId, backgroundColorId, cornerRadiusId, backgroundContourColorId,
        backgroundContourWidthId, shadowRadiusId, shadowDxId, shadowDyId, shadowColorId, animationsId, autoMirrorId
    )

    /** Shortened name of extract: the icon the attributes describe (an empty one when none is named). */
    fun u(): e_2 {
        val drawable = e_2(res, theme)
        typedArray.getString(iconId)?.let { drawable.iconName = it }
        extractor.extractInto(drawable)
        return drawable
    }
}
