package com.selnotro.atwork.manager.layout

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager

/**
 * Lays out an activity's window. Mode 0 shows the activity as a dialog over the screen below it
 * (content-sized, centred, the rest dimmed); any other mode keeps the theme's window. Layout type 1
 * stretches the window to the screen's width. The tag names the window.
 */
abstract class BaseActivityLayoutHelper(protected val activity: Activity, val tag: String?) {

    open fun getMode(): Int {
        return 1
    }

    open val layoutType: Int
        get() = 0

    fun apply() {
        val window = activity.window
        val params = window.attributes
        if (getMode() == 0) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            params.dimAmount = 0.5f
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        if (layoutType == 1) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        params.title = tag
        window.attributes = params
    }
}
