package com.velbevan.workplus.ui.component.window

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt

/**
 * Window and status bar styles shared by the app's dialogs and full-screen pages.
 */
open class DialogWindowHelper {

    companion object {

        /** The skin's title bar color; the skin setup writes it on each skin change. */
        @JvmStatic
        @ColorInt
        var titleBackground: Int = Color.WHITE

        private var immersive = false

        /**
         * Lets a dialog window fill the screen under a transparent status bar, the content view keeping
         * clear of the system bars.
         */
        @JvmStatic
        fun applyWindowStyle(contentView: ViewGroup?, window: Window?) {
            window ?: return
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            contentView?.fitsSystemWindows = true
        }

        @JvmStatic
        fun setupDialogWindow(contentView: ViewGroup?, window: Window?) = applyWindowStyle(contentView, window)

        /** Light status bar icons over a dark bar (darkBar true), dark icons over a light one. */
        @JvmStatic
        fun setStatusBarMode(activity: Activity, darkBar: Boolean) {
            setLightStatusBar(activity, !darkBar)
        }

        private fun setLightStatusBar(activity: Activity, lightStatusBar: Boolean) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = if (lightStatusBar) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        @JvmStatic
        fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = color
        }

        /** Immersive pages draw under a transparent status bar, with dark or light icons. */
        @JvmStatic
        fun setWindowStyle(activity: Activity, lightStatusBar: Boolean) {
            applyWindowStyle(null, activity.window)
            setLightStatusBar(activity, lightStatusBar)
            immersive = true
        }

        @JvmStatic
        fun setStatusBar(activity: Activity, lightStatusBar: Boolean) = setWindowStyle(activity, lightStatusBar)

        @JvmStatic
        fun changeStatusBar(activity: Activity, lightStatusBar: Boolean) = setLightStatusBar(activity, lightStatusBar)

        @JvmStatic
        fun isImmersive(): Boolean = immersive
    }
}
