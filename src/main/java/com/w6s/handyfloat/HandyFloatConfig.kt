package com.w6s.handyfloat

import android.view.View
import com.w6s.handyfloat.enums.SeamMode

/** One floating view: its [tag], the [view] shown and where it starts. */
class HandyFloatConfig(
    val tag: String,
    val view: View,
    var x: Int = 0,
    var y: Int = 0,
    var seamMode: SeamMode = SeamMode.AutoHorizontal
)
