/*
 * Makes the emoji-rendering EmojiconTextView skinnable through SkinCompatSupportable, using a text
 * helper, a background helper and a font helper. The constructor loads text and background
 * attributes and applies the font once. applySkin repeats the work of all three helpers. Each
 * overridden setter calls the parent implementation first and then forwards its resource ids to
 * the matching helper, so values set in code are known to the helpers.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.velbevan.workplus.skin.theme.font.FontTextViewSkin
import com.rockerhieu.emojicon.EmojiconTextView
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

class FontSkinCompatEmojiTextView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null, defStyleAttr: Int =
                                                                    android.R.attr.textViewStyle
) : EmojiconTextView(context, attrs, defStyleAttr), SkinCompatSupportable {


    /**
     * Declaration order matters here. These initializers must come before the init block, which
     * calls into them.
     */
    private val skinTextHelper: SkinCompatTextHelper = SkinCompatTextHelper.create(this)
    private val backgroundHelper: SkinCompatBackgroundHelper = SkinCompatBackgroundHelper(this)
    private val fontHelper = FontTextViewSkin(this)


    /**
     * The helpers read the same attrs and defStyleAttr that were given to the parent constructor.
     */
    init {
        skinTextHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        fontHelper.applySkin()
    }


    /**
     * There is no skinning superclass to call through super, so all three helpers are called
     * directly.
     */
    override fun applySkin() {
        skinTextHelper.d()
        backgroundHelper.applySkin()
        fontHelper.applySkin()
    }

    override fun setBackgroundResource(@DrawableRes id: Int) {
        super.setBackgroundResource(id)
        // Reports the resource id only after the parent has applied it.
        backgroundHelper.onSetBackgroundResource(id)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        @DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        // The text helper gets the relative start, top, end and bottom ids after the parent has
        // applied them.
        skinTextHelper.j(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        @DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        super.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
        // The absolute variant hands its four ids to a different helper method from the relative
        // one.
        skinTextHelper.k(start, top, end, bottom)
    }

    override fun setTextAppearance(resId: Int) {
        // Forwards to the context overload so that only one path notifies the text helper.
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        skinTextHelper.onSetTextAppearance(context, resId)
    }
}
