package com.w6s.handyfloat

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager

/** Adds floating views to the window manager and removes them, by tag. */
object HandyFloatService {

    private val shown = HashMap<String, HandyFloatConfig>()

    private fun windowManager(context: Context) =
        context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** Shows the config's view; a view already shown under the tag is replaced. */
    fun showFloat(context: Context, config: HandyFloatConfig) {
        hideFloat(context, config.tag)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.START or Gravity.TOP
            x = config.x
            y = config.y
        }
        windowManager(context).addView(config.view, params)
        shown[config.tag] = config
    }

    /** Removes the view shown under the tag, or every view when the tag is null. */
    fun hideFloat(context: Context, tag: String?) {
        val tags = if (null == tag) shown.keys.toList() else listOf(tag)
        for (each in tags) {
            shown.remove(each)?.let { windowManager(context).removeViewImmediate(it.view) }
        }
    }
}
