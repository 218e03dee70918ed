/*
 * Adds skinning to MediumBoldTextView through SkinCompatSupportable, with helpers for text,
 * background and font. Construction loads the text and background attributes and applies the font.
 * applySkin reapplies all three. applyBold depends on the state of the font core handler: while a
 * font is loaded it fakes bold on the paint, and otherwise it keeps the parent's bolding. Setter
 * overrides call the parent first and then forward their resource ids to a helper.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.font.FontTextViewSkin
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

class FontSkinCompatMediumBoldTextView @JvmOverloads constructor(context: Context,
                                                                  attrs: AttributeSet? = null, defStyleAttr: Int =
                                                                          android.R.attr.textViewStyle
) : MediumBoldTextView(context, attrs, defStyleAttr), SkinCompatSupportable {

    /**
     * These fields must stay above the init block, because Kotlin initializes them in source
     * order.
     */
    private val textHelper: SkinCompatTextHelper = SkinCompatTextHelper.create(this)
    private val backgroundHelper: SkinCompatBackgroundHelper = SkinCompatBackgroundHelper(this)
    private val fontHelper = FontTextViewSkin(this)

    /**
     * The text and background attributes come from the same attrs and defStyleAttr that the parent
     * constructor received.
     */
    init {
        textHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        fontHelper.applySkin()
    }

    /**
     * When the font core handler reports a loaded font, bold is produced by setting isFakeBoldText
     * on the current paint. Otherwise the parent's applyBold runs unchanged.
     */
    override fun applyBold() {
        if (SkinThemeManager.getFontCoreHandler().isLoaded()) {
            paint.isFakeBoldText = true
        } else {
            super.applyBold()
        }
    }

    /**
     * The base class does not implement skinning, so each helper is invoked here in turn.
     */
    override fun applySkin() {
        textHelper.d()
        backgroundHelper.applySkin()
        fontHelper.applySkin()
    }

    override fun setBackgroundResource(@DrawableRes id: Int) {
        super.setBackgroundResource(id)
        // Tells the helper the id after the parent has set the background.
        backgroundHelper.onSetBackgroundResource(id)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        @DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        // The relative drawable ids are forwarded after the parent call.
        textHelper.j(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        @DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
        // The absolute drawable ids go to their own helper method.
        textHelper.k(start, top, end, bottom)
    }

    override fun setTextAppearance(resId: Int) {
        // Delegates to the context overload so the helper is notified on either call path.
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        textHelper.onSetTextAppearance(context, resId)
    }
}
