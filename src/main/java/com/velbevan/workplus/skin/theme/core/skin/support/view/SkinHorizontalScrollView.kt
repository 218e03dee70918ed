/*
 * A HorizontalScrollView whose background follows the active skin. The helper reads the background
 * attributes at construction, reapplies them on each applySkin, and is told about any background
 * resource set in code.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import androidx.annotation.DrawableRes
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable

class SkinHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =
        android.R.attr.horizontalScrollViewStyle
) : HorizontalScrollView(context, attrs), SkinCompatSupportable {

    private val backgroundHelper = SkinCompatBackgroundHelper(this)

    init {
        // The helper loads the background attributes using the style attribute given to this
        // constructor.
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
    }

    override fun setBackgroundResource(@DrawableRes id: Int) {
        // The parent applies the resource first, and the helper then receives the id.
        super.setBackgroundResource(id)
        backgroundHelper.onSetBackgroundResource(id)
    }
}
