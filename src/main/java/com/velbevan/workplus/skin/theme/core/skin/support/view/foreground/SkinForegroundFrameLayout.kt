/*
 * Makes a foreground-capable FrameLayout's background follow the active skin: the helper loads the
 * background from XML with no default style, remembers resources set later, and reapplies them
 * whenever applySkin runs.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view.foreground

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.ui.component.foregroundview.ForegroundFrameLayout
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable

class SkinForegroundFrameLayout(context: Context, attrs: AttributeSet?): ForegroundFrameLayout(context, attrs), SkinCompatSupportable {

    private val skinHelper = SkinCompatBackgroundHelper(this)


    init {
        skinHelper.loadFromAttributes(attrs, 0)
    }


    override fun applySkin() {
        skinHelper.applySkin()
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        // Registering the id after super lets applySkin re-resolve it for the next skin.
        skinHelper.onSetBackgroundResource(resid)
    }

}
