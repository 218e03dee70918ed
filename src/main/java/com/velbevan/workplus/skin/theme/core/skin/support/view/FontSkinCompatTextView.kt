/*
 * Adds font skinning to SkinCompatTextView. A FontTextViewSkin bound to this view applies the font
 * during construction and again after each inherited skin pass.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.font.FontTextViewSkin
import skin.support.widget.SkinCompatTextView

/**
 * FontSkinCompatTextView 仅作为TextView 及其子类控件的字体皮肤支持的实现
 */
class FontSkinCompatTextView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =
        android.R.attr.textViewStyle
) : SkinCompatTextView(context, attrs, defStyleAttr) {

    /**
     * This must stay above the init block, because Kotlin initializes members in source order.
     */
    private val fontHelper = FontTextViewSkin(this)

    init {
        fontHelper.applySkin()
    }


    override fun applySkin() {
        // The inherited skin pass runs first, then the font is applied.
        super.applySkin()
        fontHelper.applySkin()
    }

}
