package com.selnotro.atwork.modules.app.fragment

/** The app grid's limits: its columns, and the most cells it shows. */
object AppGridConfig {

    const val spanCount = 4

    /** Eight rows of four. */
    @JvmField
    var maxCount = 32
}
