/*
 * An image view that, when the theme style setting equals 6 and a drawable is set, ignores the
 * parent's measure specs and sizes itself from the drawable's intrinsic size; otherwise it
 * measures as a normal image view.
 */
package com.selnotro.atwork.infrastructure.model.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.selnotro.atwork.infrastructure.shared.AppSettings

class W6sIconAdaptiveImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(AppSettings.getThemeStyle(context) == 6 && drawable != null) { //该风格下图标按 1.2 倍原始尺寸显示
            // For example, a 40 by 33 drawable measures as 48 by 39, because toInt truncates 39.6
            // down to 39.
            val width = (drawable.intrinsicWidth *1.2F).toInt()
            val height = (drawable.intrinsicHeight *1.2F).toInt()

            setMeasuredDimension(width, height)


        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }


    }

}
