/*
 * Recolors the switch when the skin changes by rerunning the superclass's initTint, and overrides
 * getMainColor to return the active skin's secondary color.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import skin.support.widget.SkinCompatSupportable

class SkinWorkplusSwitchCompat : WorkplusSwitchCompat, SkinCompatSupportable {

    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet)

    override fun applySkin() {
        initTint()
    }

    override fun getMainColor(): Int {
        // Looked up on each call, so a value read after a skin switch reflects the new skin.
        return SkinResources.getColor(context, R.color.skin_secondary)
    }
}
