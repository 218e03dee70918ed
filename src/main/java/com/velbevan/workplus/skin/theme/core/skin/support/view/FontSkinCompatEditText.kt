/*
 * Adds font skinning on top of the skin-aware ExposeSkinCompatEditText. The helper sets the font
 * at construction and again after every inherited skin pass.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import com.velbevan.workplus.skin.theme.font.FontTextViewSkin

class FontSkinCompatEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : ExposeSkinCompatEditText(context, attrs, defStyleAttr) {

    /**
     * This must be declared before the init block, because Kotlin initializes members in the order
     * they appear.
     */
    private val fontHelper = FontTextViewSkin(this)

    init {
        fontHelper.applySkin()
    }

    override fun applySkin() {
        super.applySkin()
        // This runs after super.applySkin, so the font is applied last.
        fontHelper.applySkin()
    }
}
