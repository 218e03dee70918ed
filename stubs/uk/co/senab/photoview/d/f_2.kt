package uk.co.senab.photoview.d

import android.view.View

/**
 * Stand-in for the photo tap listener of the old PhotoView library (its shortened name): told the
 * view and where on the photo a tap fell, as fractions of its width and height.
 */
fun interface f_2 {
    fun a(view: View?, x: Float, y: Float)
}
