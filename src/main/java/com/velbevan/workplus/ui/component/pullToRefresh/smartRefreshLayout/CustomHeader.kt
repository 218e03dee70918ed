/*
 * Builds a pull-to-refresh header that shows a Glide-loaded image, a fixed gap and a status text
 * in a centered horizontal row. The refresh layout drives it through the overridden callbacks: e
 * picks the text for each new RefreshState, and c picks the finished or failed text and returns
 * 500. Every text change goes through setHeaderText(String), which schedules a MinWidthRunnable
 * for the next pre-draw. That runnable writes back into minWidth, the only state the header shares
 * with the nested class, so the text area can grow but never shrink.
 */
package com.velbevan.workplus.ui.component.pullToRefresh.smartRefreshLayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import com.bumptech.glide.Glide
import com.velbevan.workplus.ui.component.R
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.scwang.smartrefresh.layout.a.g_2
import com.scwang.smartrefresh.layout.a.i_2
import com.scwang.smartrefresh.layout.a.j_2
import com.scwang.smartrefresh.layout.c.b
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.w6s.base.BasicApplication

class CustomHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0), g_2 {

    private val imageView = ImageView(context)
    val tvHeaderText = TextView(context)
    /**
     * Widest measured width of tvHeaderText in pixels so far; it starts at 0 and only
     * MinWidthRunnable ever raises it.
     */
    private var minWidth = 0

    // Keeps the header text from shrinking: remembers the widest width seen so far
    class MinWidthRunnable(private val view: View, private val header: CustomHeader) : Runnable {
        override fun run() {
            // Example: if the start text measured 120 px and the refreshing text 90 px, minWidth
            // stays 120, so the shorter text is then laid out 120 px wide.
            if (header.minWidth < view.width) {
                header.minWidth = view.width
            }

            header.tvHeaderText.minWidth = header.minWidth
        }
    }

    init {
        gravity = Gravity.CENTER

        Glide.with(context).load(R.mipmap.loading_pull_to_refresh).into(imageView)

        tvHeaderText.setTextColor(ContextCompat.getColor(context, R.color.skin_primary_text))

        // The image side uses 50f on large screens and 28f otherwise; the same b.b call sizes the
        // gap and the minimum height below.
        val size = if (DeviceUtil.isLargeScreen(context)) b.b(50f) else b.b(28f)
        val marginRight = b.b(13f)
        val spaceHeight = b.b(20f)
        addView(imageView, size, size)

        val space = Space(context)
        // The Space only separates the image from the text; its width, marginRight, is the gap.
        addView(space, marginRight, spaceHeight)

        addView(tvHeaderText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val minHeight = b.b(80f)
        minimumHeight = minHeight
    }

    private fun setHeaderText(stringRes: Int) {
        val text = BasicApplication.getResString(stringRes)
        setHeaderText(text)
    }

    private fun setHeaderText(text: String) {
        // The listener is added before the text changes, so it runs at the next pre-draw, after
        // the new text has been measured; being one-shot, it removes itself after one run.
        OneShotPreDrawListener.add(tvHeaderText, MinWidthRunnable(tvHeaderText, this))
        tvHeaderText.text = text
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * This and the other empty overrides leave the header unchanged on drag and layout callbacks;
     * only c and e change what it shows.
     */
    override fun f(percent: Float, offset: Int, thresholdHeight: Int) {
    }

    override fun a(layout: j_2, height: Int, extraDrag: Int) {
    }

    override fun h(layout: j_2, height: Int, extraDragAnimator: Int) {
    }

    override fun d(layout: i_2, height: Int, extraDrag: Int) {
    }

    override fun g(): Boolean {
        return false
    }

    override fun c(layout: j_2, success: Boolean): Int {
        if (success) {
            setHeaderText(R.string.finished_pull_to_refresh)
        } else {
            setHeaderText(R.string.failed_pull_to_refresh)
        }
        //延时500
        return 500
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    /**
     * States not listed keep whatever text was last set; the image is set visible only on
     * PullDownToRefresh or None.
     */
    override fun e(layout: j_2, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh, RefreshState.None -> {
                setHeaderText(R.string.start_pull_to_refresh)
                imageView.visibility = View.VISIBLE
            }
            RefreshState.Refreshing -> {
                setHeaderText(R.string.handling_pull_to_refresh)
            }
            RefreshState.ReleaseToRefresh -> {
                setHeaderText(R.string.release_pull_to_refresh)
            }
        }


    }

    override fun i(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }
}
