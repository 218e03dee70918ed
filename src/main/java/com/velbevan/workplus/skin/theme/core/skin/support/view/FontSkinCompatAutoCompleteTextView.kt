/*
 * Adds font skinning to a skin-aware AutoCompleteTextView. A FontTextViewSkin helper bound to the
 * view applies the font once at construction and again after each base skin pass.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.font.FontTextViewSkin
import skin.support.widget.SkinCompatAutoCompleteTextView

/**
 * @describe:AutoCompleteTextView 字体皮肤控件
 */
class FontSkinCompatAutoCompleteTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.autoCompleteTextViewStyle
) : SkinCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this must stay
     * above the init block that uses it.
     */
    private val fontHelper = FontTextViewSkin(this)

    init {
        fontHelper.applySkin()
    }

    override fun applySkin() {
        // The parent's skin pass runs first, and the font helper then acts on the result.
        super.applySkin()
        fontHelper.applySkin()
    }

}
