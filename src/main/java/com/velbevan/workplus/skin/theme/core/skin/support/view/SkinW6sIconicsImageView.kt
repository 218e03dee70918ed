/*
 * Skins an iconfont image view's background, image and icon tint while still letting code override
 * the image. Four helpers read their attributes at construction. applySkin always reapplies the
 * background, but reapplies the image, tint and icon only while no drawable or iconics icon has
 * been set directly. The iconicsDrawableSet flag holds that state: setIconicsDrawable and
 * setImageDrawable raise it, while construction and setImageResource clear it because those paths
 * go through the helpers.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.velbevan.workplus.skin.theme.font.ImageViewTintSkin
import com.velbevan.workplus.skin.theme.font.IconicsImageViewSkin
import com.velbevan.workplus.skin.theme.view.skinIconfontLegal
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import ui.color.e_2
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatImageHelper
import skin.support.widget.SkinCompatSupportable

internal class SkinW6sIconicsImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : W6sIconicImageView(context, attributeSet, defStyle), SkinCompatSupportable {

    private val backgroundHelper = SkinCompatBackgroundHelper(this)
    private var imageSkinHelper = SkinCompatImageHelper(this)
    private val iconicsBackgroundHelper = ImageViewTintSkin(this)
    private var iconicsImageHelper = IconicsImageViewSkin(this)

    /**
     * True once a caller has set a drawable or icon by hand, so applySkin leaves the image alone
     * and a skin change does not overwrite it.
     */
    private var iconicsDrawableSet = false

    init {
        backgroundHelper.loadFromAttributes(attributeSet, defStyle)
        this.imageSkinHelper.loadFromAttributes(attributeSet, defStyle)
        this.iconicsBackgroundHelper.loadAttributes(attributeSet, defStyle)
        this.iconicsImageHelper.loadAttributes(attributeSet, defStyle)
        // loading the attributes may set a drawable, which must not count as a custom one
        iconicsDrawableSet = false
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        if (!iconicsDrawableSet) {
            imageSkinHelper.applySkin()
            iconicsBackgroundHelper.applySkin()
            iconicsImageHelper.applySkin()
            // The helpers apply images through setImageDrawable, which raises the flag, so it is
            // cleared again to keep later skin changes applying.
            iconicsDrawableSet = false
        }
    }

    override fun isValidIcon(icon: e_2?): Boolean {
        return icon != null && icon.skinIconfontLegal()
    }

    override fun setBackgroundResource(@DrawableRes resid: Int) {
        super.setBackgroundResource(resid)
        backgroundHelper.onSetBackgroundResource(resid)
    }

    override fun setIconicsDrawable(icon: e_2?) {
        super.setIconicsDrawable(icon)
        iconicsDrawableSet = true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        iconicsDrawableSet = true
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        imageSkinHelper.setImageResource(resId)
        // the helper applies the image through setImageDrawable, which must not count as a custom one
        iconicsDrawableSet = false
    }
}
