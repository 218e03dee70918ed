/*
 * A frame layout that rewrites its incoming size before measuring so the box keeps a 16:9 shape.
 * The original measure modes are passed on unchanged.
 */
package com.talnolin.cloundlink.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Landscape 1920x1080 makes the width 1080/9*16 = 1920. Portrait or square 1080x1920 makes
        // the height 1080/9*16 = 1920, which is a tall 9:16 box.
        if (widthSize > heightSize) {
            widthSize = (heightSize * 1f / 9 * 16).toInt()
        } else {
            heightSize = (widthSize * 1f / 9 * 16).toInt()
        }
        val newWidth = MeasureSpec.makeMeasureSpec(widthSize, widthMode)
        val newHeight = MeasureSpec.makeMeasureSpec(heightSize, heightMode)
        super.onMeasure(newWidth, newHeight)
    }
}
