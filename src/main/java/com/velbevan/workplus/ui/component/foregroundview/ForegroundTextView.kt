package com.velbevan.workplus.ui.component.foregroundview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that draws the drawable of android:foreground over its content (the platform does the
 * drawing and keeps its state in step with the view's).
 */
open class ForegroundTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr)
