package com.velbevan.workplus.ui.component.foregroundview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that draws the drawable of android:foreground over its content (the platform does the
 * drawing and keeps its state in step with the view's).
 */
open class ForegroundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
