package com.velbevan.workplus.crash.config

/**
 * Where CrashReporter writes its crash files, and how many it keeps.
 */
data class CrashConfig(
    val crashDir: String,
    val maxFiles: Int = 10
)
