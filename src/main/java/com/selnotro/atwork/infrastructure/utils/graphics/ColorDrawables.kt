package com.selnotro.atwork.infrastructure.utils.graphics

import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorInt

fun @receiver:ColorInt Int.toColorDrawable(): ColorDrawable = ColorDrawable(this)
