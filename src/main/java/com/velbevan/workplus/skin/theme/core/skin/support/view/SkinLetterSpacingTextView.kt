/*
 * Makes LetterSpacingTextView skinnable through SkinCompatSupportable, with helpers for text,
 * background and font. Construction loads the text and background attributes and applies the font.
 * applySkin runs all three helpers again. Setter overrides call the parent and then hand the same
 * resource ids to the matching helper, so values set in code also reach the helpers.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.velbevan.workplus.skin.theme.font.FontTextViewSkin
import com.velbevan.workplus.ui.component.textview.LetterSpacingTextView
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

class SkinLetterSpacingTextView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =
        android.R.attr.textViewStyle
) : LetterSpacingTextView(context, attrs, defStyleAttr), SkinCompatSupportable {

    /**
     * These fields must be declared before the init block, which uses them, because Kotlin
     * initializes in source order.
     */
    private val textHelper: SkinCompatTextHelper = SkinCompatTextHelper.create(this)
    private val backgroundHelper: SkinCompatBackgroundHelper = SkinCompatBackgroundHelper(this)
    private val fontHelper = FontTextViewSkin(this)

    /**
     * The helpers read the attrs and defStyleAttr that were also passed to the parent constructor.
     */
    init {
        textHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        fontHelper.applySkin()
    }

    /**
     * The parent class does not implement skinning, so each helper is called here directly.
     */
    override fun applySkin() {
        textHelper.d()
        backgroundHelper.applySkin()
        fontHelper.applySkin()
    }

    override fun setBackgroundResource(@DrawableRes id: Int) {
        super.setBackgroundResource(id)
        // The helper learns the id after the parent has applied the background.
        backgroundHelper.onSetBackgroundResource(id)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        @DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        // Forwards the relative drawable ids after the parent has set them.
        textHelper.j(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        @DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
        // The absolute drawable ids go to a separate helper method.
        textHelper.k(start, top, end, bottom)
    }

    override fun setTextAppearance(resId: Int) {
        // Routes through the context overload so the helper is notified whichever overload is
        // called.
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        textHelper.onSetTextAppearance(context, resId)
    }
}
