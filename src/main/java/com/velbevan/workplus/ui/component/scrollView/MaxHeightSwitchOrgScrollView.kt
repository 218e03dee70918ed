/*
 * Caps a ScrollView's height at the size DensityUtil.dpToPx gives for 400f. The parent's height
 * spec is replaced by an AT_MOST spec of that size, so shorter content keeps its own height and
 * taller content is held to the cap and scrolls.
 */
package com.velbevan.workplus.ui.component.scrollView

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.velbevan.workplus.ui.component.util.DensityUtil

class MaxHeightSwitchOrgScrollView: ScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = heightMeasureSpec
        context?.let { height = MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(it, 400f), MeasureSpec.AT_MOST) }
        super.onMeasure(widthMeasureSpec, height)
    }
}
