/*
 * Builds a 40dp tall frame that holds one default progress bar in its center.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.selnotro.atwork.infrastructure.utils.DensityUtil

class ChatDetailLoadingView(context: Context) : FrameLayout(context) {

    init {
        // Sets its own layout params, so a parent that adds it without params keeps the 40dp
        // height.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(40f))

        val progressBar = ProgressBar(context)
        val progressBarLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Centers the wrap-content spinner within the fixed height and whatever width the
            // parent gives.
            gravity = Gravity.CENTER
        }
        progressBar.layoutParams = progressBarLayoutParams
        addView(progressBar)
    }

}
