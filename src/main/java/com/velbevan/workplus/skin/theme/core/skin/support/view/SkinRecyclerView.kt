/*
 * Makes a RecyclerView's background follow the active skin: the helper reads the background from
 * the layout attributes at construction, tracks background resources set later, and re-resolves
 * them whenever the skin framework calls applySkin.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.skin.theme.R
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable

internal class SkinRecyclerView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = R.attr.recyclerViewStyle
): RecyclerView(context, attributeSet), SkinCompatSupportable {

    private val skinHelper = SkinCompatBackgroundHelper(this)


    init {
        skinHelper.loadFromAttributes(attributeSet, defStyle)
    }


    override fun applySkin() {
        skinHelper.applySkin()
    }

    override fun setBackgroundResource(@DrawableRes resid: Int) {
        super.setBackgroundResource(resid)
        // Recording the id after super lets applySkin re-resolve this background rather than the
        // one from XML.
        skinHelper.onSetBackgroundResource(resid)
    }

}
