/*
 * Applies a skinned image tint to an ImageView: loadAttributes reads the resource id of
 * android:tint, then b resolves it through SkinResources into imageTintList.
 */
package com.velbevan.workplus.skin.theme.font

import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView
import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.resource.SkinResources
import skin.support.widget.c

internal class ImageViewTintSkin(private val imageView: ImageView) : c() {

    private var tintResId = 0

    override fun b() {
        // The stored id is replaced by whatever c.a returns for it, so each later call of b starts
        // from that result.
        tintResId = c.a(tintResId)
        // Zero, from an absent android:tint or from c.a, leaves imageTintList untouched.
        if (tintResId != 0) {
            val context = imageView.context
            imageView.imageTintList =
                SkinResources.getColorStateList(context, tintResId)
        }
    }

    fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        var a: TypedArray? = null
        try {
            a = imageView.context.obtainStyledAttributes(
                attrs,
                R.styleable.SkinCompatExtensionImageView,
                defStyleAttr,
                0
            )

            tintResId = a.getResourceId(R.styleable.SkinCompatExtensionImageView_android_tint, 0)
        } finally {
            a?.recycle()
        }

        b()
    }
}
