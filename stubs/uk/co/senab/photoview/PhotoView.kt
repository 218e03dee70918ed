package uk.co.senab.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import uk.co.senab.photoview.d.f_2

/**
 * Stand-in for the PhotoView of the old PhotoView library (uk.co.senab.photoview), which no registry
 * serves: an image view that tells its photo tap listener where a single tap fell, as fractions of
 * the view's width and height. Zooming is not offered.
 */
open class PhotoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    AppCompatImageView(context!!, attrs) {

    private var photoTapListener: f_2? = null

    private val tapDetector = GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val listener = photoTapListener ?: return performClick()
            listener.a(this@PhotoView, e.x / width.coerceAtLeast(1), e.y / height.coerceAtLeast(1))
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }
    })

    fun setOnPhotoTapListener(listener: f_2?) {
        photoTapListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = tapDetector.onTouchEvent(event)
}
