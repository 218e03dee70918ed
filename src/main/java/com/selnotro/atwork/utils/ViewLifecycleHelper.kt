package com.selnotro.atwork.utils

import android.view.View
import androidx.fragment.app.Fragment

/**
 * The content of a screen that opens over a transparent window (BaseViewFragment): it slides in
 * from the bottom when the view is made, and slides out before the screen closes on Back.
 */
object ViewLifecycleHelper {

    private const val DURATION = 250L

    @JvmStatic
    fun onViewCreated(fragment: Fragment, contentView: View) {
        contentView.post {
            contentView.translationY = contentView.height.toFloat()
            contentView.animate().translationY(0f).setDuration(DURATION).start()
        }
    }

    @JvmStatic
    fun onBackPressed(fragment: Fragment, contentView: View) {
        contentView.animate().translationY(contentView.height.toFloat()).setDuration(DURATION).withEndAction {
            fragment.activity?.let {
                it.finish()
                it.overridePendingTransition(0, 0)
            }
        }.start()
    }
}
