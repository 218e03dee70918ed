package com.velbevan.workplus.ui.component.foregroundview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout that draws the drawable of android:foreground over its content (the platform does the
 * drawing and keeps its state in step with the view's).
 */
open class ForegroundRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
