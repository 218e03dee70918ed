/*
 * Keeps a W6sIconicImageView's icon in step with the skin. loadAttributes stores the icon name and
 * color resource id from the view's attributes, then calls b, which rebuilds the drawable from
 * those fields through SkinResources and passes it to updateIcon; later calls of b reuse the
 * stored values.
 */
package com.velbevan.workplus.skin.theme.font

import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.mikepenz.iconics.utils.colorInt
import skin.support.widget.c

internal class IconicsImageViewSkin(private val iconicsImageView: W6sIconicImageView) : c() {

    private var iconName: String? = null

    @ColorInt
    private var iconColorResId = 0

    override fun b() {
        // With no iiv_icon attribute read, b changes nothing.
        val iconName = this.iconName ?: return

        var iconicsDrawable = iconicsImageView.innerIconicsDrawable
        // An existing drawable only gets the new icon name; otherwise one is fetched from
        // SkinResources, and a null result leaves the view unchanged.
        if (null != iconicsDrawable) {
            iconicsDrawable.applyIconName(iconName)
        }
        else {
            iconicsDrawable = SkinResources.getIconDrawable(iconicsImageView.context, iconName) ?: return
        }
        SkinResources.getIconTypeface(iconName)?.let {
            iconicsDrawable.typeface = it
        }
        // A nonzero iiv_color id wins; otherwise the value getIconCodepoint returns for the name,
        // converted with toInt, becomes the color, and a null result keeps the current color.
        if (iconColorResId != 0) {
            val color = SkinResources.getColor(iconicsImageView.context, iconColorResId)
            iconicsDrawable.colorInt = color
        }
        else {
            SkinResources.getIconCodepoint(iconicsImageView.context, iconName)?.let {
                iconicsDrawable.colorInt = it.toInt()
            }
        }
        iconicsImageView.updateIcon(iconicsDrawable)
    }

    fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        var a: TypedArray? = null
        try {
            a = iconicsImageView.context.obtainStyledAttributes(attrs, R.styleable.IconicsImageView, defStyleAttr, 0)
            // Absent attributes leave the fields at their previous values.
            if (a.hasValue(R.styleable.IconicsImageView_iiv_icon)) {
                iconName = a.getString(R.styleable.IconicsImageView_iiv_icon)

            }
            if (a.hasValue(R.styleable.IconicsImageView_iiv_color)) {
                iconColorResId = a.getResourceId(R.styleable.IconicsImageView_iiv_color, 0)
            }
        } finally {
            // Runs even if reading fails; a stays null if obtainStyledAttributes itself threw.
            a?.recycle()
        }
        b()
    }
}
