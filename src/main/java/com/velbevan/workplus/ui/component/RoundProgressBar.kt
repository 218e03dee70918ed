/*
 * Draws a ring with either a progress arc or a filled sector, plus optional percentage text.
 * Colors, sizes, max and style are read from the RoundProgressBar styleable attributes in init;
 * the colors and sizes stay public and can be changed afterwards. The progress setter validates
 * and clamps the value, then posts an invalidate. onDraw recomputes all geometry from the view
 * width on each pass.
 */
package com.velbevan.workplus.ui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

class RoundProgressBar @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val paint: Paint = Paint()

    var cricleColor: Int = 0

    var cricleProgressColor: Int = 0

    var textColor: Int = 0

    var textSize: Float = 0.toFloat()

    var roundWidth: Float = 0.toFloat()

    /**
     * Negative values throw IllegalArgumentException, but zero is allowed. With max 0, progress is
     * clamped to 0, the float percent becomes NaN, toInt turns that into 0, and both arc branches
     * skip the division.
     */
    @get:Synchronized
    @set:Synchronized
    var max: Int = 0
        set(max) {
            field = if (max < 0) {
                throw IllegalArgumentException("max not less than 0")
            } else {
                max
            }
        }

    private val textIsDisplayable: Boolean

    private val style: Int

    /**
     * Example: with max 100, setting 150 stores 100 and setting -1 throws. postInvalidate lets the
     * setter be called from threads other than the UI thread.
     */
    @get:Synchronized
    @set:Synchronized
    var progress: Int = 0
        set(progress) {
            field = if (progress < 0) {
                throw IllegalArgumentException("progress not less than 0")
            } else {
                if (progress > max) {
                    max
                } else {
                    progress
                }
            }
            if (this.progress <= this.max) {
                postInvalidate()
            }


        }

    init {
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar)
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, -65536)
        cricleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, -0xff0100)
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, -0xff0100)
        // When the attribute is unset, these defaults are used directly as pixel values: 15 for
        // the text size and 5 for the ring width.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15f)
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5f)
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100)
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true)
        // Style defaults to the filled sector.
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STYLE_FILL)
        mTypedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        // Only width is read, and it gives both coordinates of the centre.
        val centre = width / 2 //获取圆心的x坐标

        // Half the stroke is subtracted so the ring stays inside the view. Example: width 200 and
        // roundWidth 10 give centre 100 and radius 95.
        val radius = (centre - roundWidth / 2).toInt() //圆环的半径

        paint.color = cricleColor //设置圆环的颜色

        paint.style = Paint.Style.STROKE //设置空心

        paint.strokeWidth = roundWidth //设置圆环的宽度

        paint.isAntiAlias = true  //消除锯齿

        canvas.drawCircle(centre.toFloat(), centre.toFloat(), radius.toFloat(), paint)  //画出圆环


        paint.strokeWidth = 0f
        paint.color = textColor
        paint.textSize = textSize
        paint.typeface = Typeface.DEFAULT_BOLD //设置字体

        // Example: progress 25 and max 50 give 0.5 * 100, which is 50.
        val percent = (progress.toFloat() / max.toFloat() * 100).toInt()  //中间的进度百分比，先转换成float在进行除法运算，不然都为0

        val textWidth = paint.measureText("$percent%")


        if (textIsDisplayable && percent != 0 && style == STYLE_STROKE) {
            // The text is centred horizontally by its measured width and moved down by half the
            // text size to sit near the middle.
            canvas.drawText("$percent%", centre - textWidth / 2, centre + textSize / 2, paint) //画出进度百分比

        }

        paint.strokeWidth = roundWidth //设置圆环的宽度

        paint.color = cricleProgressColor  //设置进度的颜色

        // The bounds are inset 15 px inside the radius on every side. With centre 100 and radius
        // 95, the rectangle spans 20 to 180.
        val oval = RectF(
            (centre - radius + 15).toFloat(),
            (centre - radius + 15).toFloat(),
            (centre + radius - 15).toFloat(),
            (centre + radius - 15).toFloat()
        )  //用于定义的圆弧的形状和大小的界限


        when (style) {

            STYLE_STROKE -> {
                paint.style = Paint.Style.STROKE

                // The sweep starts at 0 degrees and uses integer math. Example: progress 25 and
                // max 100 give 9000 / 100, which is 90 degrees.
                canvas.drawArc(oval, 0f, (if (max > 0) progress * 360 / max else 0).toFloat(), false, paint)  //根据进度画圆弧

            }

            STYLE_FILL -> {

                paint.style = Paint.Style.FILL_AND_STROKE

                if (progress != 0 && max > 0)

                    // With useCenter set to true, the arc is closed to the centre and drawn as a
                    // filled pie slice.
                    canvas.drawArc(oval, 0f, (progress * 360 / max).toFloat(), true, paint)  //根据进度画圆弧

            }
        }


    }

    companion object {


        /**
         * These values are compared with the integer read from the style attribute.
         */
        private val STYLE_STROKE = 0

        private val STYLE_FILL = 1

    }

}
