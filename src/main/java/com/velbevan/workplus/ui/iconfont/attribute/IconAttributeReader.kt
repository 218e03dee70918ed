/*
 * Builds an e_2 from a view's XML attributes: the IconicsImageView styleable is resolved against
 * the context, its attribute indices are handed to g.m.a.j.a together with the resources and
 * theme, and the typed array is recycled once the result exists.
 */
package com.velbevan.workplus.ui.iconfont.attribute

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.view.R
import ui.color.e_2

@SuppressLint("Recycle")
object IconAttributeReader {

    fun readIcon(ctx: Context, attrs: AttributeSet?): e_2 {
        Iconics.init(ctx)
        val styledAttrs = ctx.obtainStyledAttributes(attrs, R.styleable.IconicsImageView)

        val res = ctx.resources
        val theme = ctx.theme

        return g.m.a.j.a(
            res,
            theme,
            styledAttrs,
            R.styleable.IconicsImageView_iiv_icon,
            R.styleable.IconicsImageView_iiv_size,
            R.styleable.IconicsImageView_iiv_color,
            R.styleable.IconicsImageView_iiv_padding,
            0,
            0,
            R.styleable.IconicsImageView_iiv_contour_color,
            R.styleable.IconicsImageView_iiv_contour_width,
            R.styleable.IconicsImageView_iiv_background_color,
            R.styleable.IconicsImageView_iiv_corner_radius,
            R.styleable.IconicsImageView_iiv_background_contour_color,
            R.styleable.IconicsImageView_iiv_background_contour_width,
            R.styleable.IconicsImageView_iiv_shadow_radius,
            R.styleable.IconicsImageView_iiv_shadow_dx,
            R.styleable.IconicsImageView_iiv_shadow_dy,
            R.styleable.IconicsImageView_iiv_shadow_color,
            R.styleable.IconicsImageView_iiv_animations,
            R.styleable.IconicsImageView_iiv_automirror
        ).u().also {
            // Recycling inside also runs only after g.m.a.j.a(...).u() has returned, so the typed
            // array stays valid while it is read; recycling before the return expression would
            // release it too early.
            styledAttrs.recycle()
        }

    }
}
