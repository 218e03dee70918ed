/*
 * Skins a foreground-capable TextView's text colors, compound drawables, background and font.
 * Three helpers share the view: the text and background helpers read attributes at construction
 * and record later resource-based changes through the overridden setters. The font skin is applied
 * right away in init and again, after the other two, on every applySkin.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view.foreground

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.font.FontTextViewSkin
import com.velbevan.workplus.ui.component.foregroundview.ForegroundTextView
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

class SkinForegroundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : ForegroundTextView(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val textHelper: SkinCompatTextHelper = SkinCompatTextHelper.create(this)
    private val backgroundHelper: SkinCompatBackgroundHelper = SkinCompatBackgroundHelper(this)

    private val textSkinHelper: FontTextViewSkin = FontTextViewSkin(this)

    init {
        textHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        // Applied in init as well as in applySkin, so the font is set from the start rather than
        // only after the first skin change.
        textSkinHelper.applySkin()
    }


    override fun applySkin() {
        textHelper.applySkin()
        backgroundHelper.applySkin()
        textSkinHelper.applySkin()
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        backgroundHelper.onSetBackgroundResource(resid)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        // The helper keeps these ids so applySkin can reload the drawables from the current skin.
        textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        textHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setTextAppearance(resid: Int) {
        // Routes through the two-argument overload, so the text helper records the appearance
        // whichever form the caller uses.
        setTextAppearance(getContext(), resid)
    }

    override fun setTextAppearance(context: Context?, resid: Int) {
        super.setTextAppearance(context, resid)
        textHelper.onSetTextAppearance(context, resid)
    }
}
