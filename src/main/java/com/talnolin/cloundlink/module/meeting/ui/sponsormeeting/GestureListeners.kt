/*
 * Adds an extension that routes a FrameLayout's touches through a GestureDetector, so taps call
 * singleClick and double taps call doubleClick.
 */
package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

@SuppressLint("ClickableViewAccessibility")
fun FrameLayout.setGestureListener(singleClick: ()->Unit, doubleClick: ()->Unit) {
    // Being long-clickable makes the view's own onTouchEvent claim ACTION_DOWN when the touch
    // listener returns false, so the rest of the gesture still reaches the detector.
    this.isLongClickable = true
    val gestureDetecture = GestureDetector(this.context, object : GestureDetector.SimpleOnGestureListener() {
        // onSingleTapUp fires on every tap release, so a double tap also calls singleClick for its
        // first tap.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            singleClick()
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            doubleClick()
            return super.onDoubleTap(e)
        }
    })

    this.setOnTouchListener(object : View.OnTouchListener{
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return gestureDetecture.onTouchEvent(event);
        }
    })
}
