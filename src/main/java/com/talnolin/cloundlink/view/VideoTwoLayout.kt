/*
 * A frame layout that keeps the given height and sets its width to half the width a 16:9 or 9:16
 * box of that height would have. The original measure modes are kept.
 */
package com.talnolin.cloundlink.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoTwoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val wd: Float =  2f
        val wdWidth: Float
        val wdHeight: Float
        if(widthSize > heightSize){
            wdWidth = 16f
            wdHeight = 9f
        }else{
            wdWidth = 9f
            wdHeight = 16f
        }

        // The width is height / 2 / wdHeight * wdWidth. Landscape 1920x1080 gives 1080/2/9*16 =
        // 960, and portrait 1080x1920 gives 1920/2/16*9 = 540.
        val newWidth = MeasureSpec.makeMeasureSpec(((heightSize * 1f / wd / wdHeight * wdWidth).toInt()), widthMode)
        val newHeight = MeasureSpec.makeMeasureSpec(heightSize, heightMode)
        super.onMeasure(newWidth, newHeight)
    }
}
