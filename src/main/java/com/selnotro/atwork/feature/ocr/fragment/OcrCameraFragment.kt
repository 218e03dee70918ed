/*
 * Takes one picture, cuts the frame to recognise out of its middle and returns it to the calling
 * activity. onViewReady reads the request, using a default OcrRequestAction when none came, and
 * ties the camera to this fragment's lifecycle. It also registers a listener whose onPictureTaken
 * passes the JPEG bytes to onPicture. onPicture decodes them, crops with cropFrame, re-encodes at
 * JPEG quality 90, writes the file and finishes.
 */
package com.selnotro.atwork.feature.ocr.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.selnotro.atwork.component.CircleProgressButtonView
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper
import com.selnotro.atwork.modules.ocr.model.OcrRequestAction
import com.selnotro.atwork.modules.ocr.model.OcrResultResponse
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import java.io.ByteArrayOutputStream

/**
 * The OCR camera screen of OcrCameraActivity: a tap takes a picture, the frame to recognize is cut
 * from its middle (width over height as the request's rate, the request's padding left on each
 * side), saved as a JPEG, and the screen finishes with an OcrResultResponse (its path and the JPEG
 * as Base64) under "DATA_OCR_RESULT_RESPONSE".
 */
class OcrCameraFragment : BaseFragment() {

    override fun shouldShowTitleBar(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_record_or_take_picture, container, false)
    }

    override fun onViewReady(view: View) {
        val action = arguments?.getParcelable("DATA_OCR_REQUEST_ACTION") ?: OcrRequestAction()
        val camera = view.findViewById<CameraView>(R.id.vCameraViewKit)
        camera.setLifecycleOwner(this)
        camera.k(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                onPicture(action, result.data)
            }
        })
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The switch button is hidden, so the camera keeps the facing it starts with.
        view.findViewById<ImageView>(R.id.iv_switch_camera).visibility = View.GONE
        view.findViewById<CircleProgressButtonView>(R.id.btn_record).setOnClickListener(object : CircleProgressButtonView.ClickListener {
            override fun onClick() {
                camera.C()
            }
        })
    }

    private fun onPicture(action: OcrRequestAction, jpeg: ByteArray) {
        val picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        val crop = cropFrame(picture, action)
        val out = ByteArrayOutputStream()
        crop.compress(Bitmap.CompressFormat.JPEG, 90, out)
        // The file name is the current time in milliseconds plus the request's suffix, if any, so
        // shots taken at different milliseconds don't overwrite each other.
        val path = AppStorageConfig.getInstance().getMediaDirPath(context) + System.currentTimeMillis() + (action.recognizeSuffixPath ?: "") + ".jpg"
        StreamWrapper.writeBytesToFile(false, path, out.toByteArray())
        // Base64 NO_WRAP keeps the encoded picture on one line without breaks.
        val response = OcrResultResponse(path, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("DATA_OCR_RESULT_RESPONSE", response))
        finish()
    }

    companion object {
        /** The middle frame of the picture, width over height as the rate, padding pixels in from each side. */
        fun cropFrame(picture: Bitmap, action: OcrRequestAction): Bitmap {
            // Padding is taken off both sides; the bounds never drop below 1 pixel, so a padding
            // larger than half the picture still yields a valid size.
            val maxWidth = (picture.width - 2 * action.padding).coerceAtLeast(1)
            val maxHeight = (picture.height - 2 * action.padding).coerceAtLeast(1)
            // A rate of zero or less counts as 1, a square frame.
            val rate = if (action.rate > 0) action.rate else 1f
            var width = maxWidth
            // Width first: with a 4000x3000 picture, padding 100 and rate 1.5, the bounds are
            // 3800x2800, and the height 3800/1.5 = 2533 fits, so the frame is 3800x2533.
            var height = (width / rate).toInt().coerceAtLeast(1)
            // Too tall for the bounds: the height is capped and the width follows from the rate;
            // with rate 1 the same picture gives a height of 3800 > 2800, so the frame becomes
            // 2800x2800.
            if (height > maxHeight) {
                height = maxHeight
                width = (height * rate).toInt().coerceIn(1, maxWidth)
            }
            // Centred: the 3800x2533 frame starts at x = (4000-3800)/2 = 100 and y = (3000-2533)/2
            // = 233.
            return Bitmap.createBitmap(picture, (picture.width - width) / 2, (picture.height - height) / 2, width, height)
        }
    }
}
