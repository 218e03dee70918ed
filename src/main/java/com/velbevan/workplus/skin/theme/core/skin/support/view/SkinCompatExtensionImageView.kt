/*
 * An AppCompat image view that follows the active skin for its background, image source and image
 * tint, each handled by its own helper. Construction loads attributes into all three. applySkin
 * always reskins the background, but reskins the image and tint only while imageDrawableSet is
 * false. Because setImageDrawable sets that flag, a drawable assigned directly keeps later skin
 * passes from touching the image. setImageResource goes through the image helper instead.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.velbevan.workplus.skin.theme.font.ImageViewTintSkin
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatImageHelper
import skin.support.widget.SkinCompatSupportable

class SkinCompatExtensionImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val backgroundHelper = SkinCompatBackgroundHelper(this)
    private val imageHelper = SkinCompatImageHelper(this)
    private val imageSkinHelper: ImageViewTintSkin = ImageViewTintSkin(this)
    /**
     * This is set to true by setImageDrawable. No shown path clears it once it is true after
     * construction.
     */
    private var imageDrawableSet = false

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        imageHelper.loadFromAttributes(attrs, defStyleAttr)
        imageSkinHelper.loadAttributes(attrs, defStyleAttr)
        imageDrawableSet = false
    }

    /**
     * The background is reskinned on every pass. The image and tint are reskinned only until a
     * drawable is set directly.
     */
    override fun applySkin() {
        backgroundHelper.applySkin()

        // Skin the image only while no drawable has been set directly
        if (!imageDrawableSet) {
            imageHelper.applySkin()
            imageSkinHelper.applySkin()
            imageDrawableSet = false
        }
    }

    override fun setBackgroundResource(@DrawableRes id: Int) {
        super.setBackgroundResource(id)
        // The parent applies the background first, and the helper then records the id.
        backgroundHelper.onSetBackgroundResource(id)
    }

    override fun setColorFilter(cf: ColorFilter?) {
        super.setColorFilter(cf)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // From here on, applySkin leaves the image and tint as they are.
        imageDrawableSet = true
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        // Calls the image helper instead of super, so this path does not itself set
        // imageDrawableSet.
        imageHelper.setImageResource(resId)
    }


}
