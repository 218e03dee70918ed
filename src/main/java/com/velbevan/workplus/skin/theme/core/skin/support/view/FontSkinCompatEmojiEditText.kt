/*
 * Gives the emoji-capable EmojiconEditText skin support by implementing SkinCompatSupportable with
 * its own text, background and font helpers. Construction reads the skinnable text and background
 * attributes and applies the font. applySkin reapplies all three. The overridden background,
 * compound-drawable and text-appearance setters first let the parent act and then pass the same
 * resource ids to the matching helper, so the helpers also learn about resources that are set in
 * code.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.R
import com.velbevan.workplus.skin.theme.font.FontTextViewSkin
import com.rockerhieu.emojicon.EmojiconEditText
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

/**
 * @describe: 带有emoji表情的EditText
 */
class FontSkinCompatEmojiEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : EmojiconEditText(context, attrs, defStyleAttr), SkinCompatSupportable {

    /**
     * All three helpers are bound to this view and are initialized before the init block runs,
     * which needs them.
     */
    private val skinTextHelper: SkinCompatTextHelper = SkinCompatTextHelper.create(this)
    private val backgroundHelper: SkinCompatBackgroundHelper = SkinCompatBackgroundHelper(this)
    private val fontHelper = FontTextViewSkin(this)


    /**
     * The helpers read the same attrs and defStyleAttr that the parent constructor received, so
     * skinned values start from the inflated style.
     */
    init {
        skinTextHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        fontHelper.applySkin()
    }


    /**
     * The base class has no skin pass to call through super, so every helper has to be invoked
     * here.
     */
    override fun applySkin() {
        skinTextHelper.d()
        backgroundHelper.applySkin()
        fontHelper.applySkin()
    }

    override fun setBackgroundResource(@DrawableRes id: Int) {
        super.setBackgroundResource(id)
        // The parent sets the background first, and the helper then gets the id.
        backgroundHelper.onSetBackgroundResource(id)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        @DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        // The four resource ids go to the text helper only after the parent has set the drawables.
        skinTextHelper.j(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        @DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
        skinTextHelper.k(start, top, end, bottom)
    }

    override fun setTextAppearance(resId: Int) {
        // The one-argument form is routed to the two-argument one, so the helper sees text
        // appearance changes whichever overload is called.
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        skinTextHelper.onSetTextAppearance(context, resId)
    }
}
