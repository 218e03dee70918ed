package com.selnotro.atwork.infrastructure.utils

import java.io.File

/** This many dp in pixels on the app's screen. */
fun Float.dp2px(): Int = DensityUtil.dp2px(this)

/** Whether a file stands at this path. */
fun String?.isFileExist(): Boolean = !this.isNullOrEmpty() && File(this).exists()
