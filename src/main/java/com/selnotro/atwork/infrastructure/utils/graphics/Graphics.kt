package com.selnotro.atwork.infrastructure.utils.graphics

import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorInt

/** A drawable of the color. */
fun @receiver:ColorInt Int.toColorDrawable(): ColorDrawable = ColorDrawable(this)
