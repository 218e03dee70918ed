package com.selnotro.atwork.infrastructure.utils

/** Logs a line of the process checks. */
internal fun log(message: String) = LogUtil.log(message)
