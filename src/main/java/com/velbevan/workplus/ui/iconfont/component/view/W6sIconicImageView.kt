/*
 * An image view that shows an e_2 read from its XML attributes at construction; every icon change
 * goes through setIcon, which stores the icon and installs it only when isValidIcon accepts it,
 * and onMeasure can enlarge the measured size.
 */
package com.velbevan.workplus.ui.iconfont.component.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.velbevan.workplus.ui.iconfont.attribute.IconAttributeReader
import com.velbevan.workplus.ui.iconfont.legal.iconfontLegal
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.mikepenz.iconics.animation.tryToEnableIconicsAnimation
import com.mikepenz.iconics.utils.colorInt
import ui.color.e_2

open class W6sIconicImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var iconDrawable: e_2? = null

    init {
        applyAttributes(context, attrs)
    }

    /**
     * The field is updated before the validity check, so an invalid icon stays in iconDrawable,
     * where setColor and innerIconicsDrawable see it, while the view keeps showing its previous
     * drawable.
     */
    private fun setIcon(icon: e_2?) {
        iconDrawable = icon
        if (!isValidIcon(icon)) return
        iconDrawable = tryToEnableIconicsAnimation(icon!!) as e_2
        setImageDrawable(iconDrawable)
    }

    open fun isValidIcon(icon: e_2?): Boolean {
        return icon?.iconfontLegal() == true
    }

    fun updateIcon(icon: e_2?) {
        setIcon(icon)
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        setIcon(IconAttributeReader.readIcon(context, attrs))

        // getIcon reads the drawable actually installed, so CENTER_INSIDE is applied only when
        // setIcon accepted the icon read from attributes.
        if (getIcon()?.iconfontLegal() == true) {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    /**
     * Returns the displayed drawable when it is an e_2, otherwise null; this can differ from
     * innerIconicsDrawable after an invalid icon was passed in.
     */
    fun getIcon(): e_2? {
        return drawable as? e_2
    }

    var innerIconicsDrawable: e_2?
        get() = iconDrawable
        set(value) {
            iconDrawable = value
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = drawable
        // When getFontSizeLevel(context) is 6 and a drawable exists, the measure specs are ignored: a 40x40
        // drawable measures 48x48.
        if (AppSettings.getFontSizeLevel(context) == 6 && drawable != null) {
            val multiple = 1.2F
            setMeasuredDimension((drawable.intrinsicWidth * multiple).toInt(), (drawable.intrinsicHeight * multiple).toInt())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setColor(@ColorInt color: Int) {
        iconDrawable?.apply {
            colorInt = color
        }
    }

    open fun setIconicsDrawable(icon: e_2?) {
        setIcon(icon)
    }
}
