/*
 * Shows a captured face photo, whose file path arrives in the fragment arguments, and lets the
 * user accept or reject it. The choice goes back to the hosting activity as its result. After the
 * view is created, initData decodes the file into the image view and registerListener routes all
 * three buttons to onClick. Back and retake both finish with RESULT_CANCELED. Use photo finishes
 * with RESULT_OK and puts the path in the result intent.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

class CheckPhotoFragment : BaseFragment(), View.OnClickListener {

    private lateinit var usePhoto: TextView
    private lateinit var reTakePhoto: TextView
    private lateinit var photoImage: ImageView
    private lateinit var backBtn: ImageView

    /**
     * Starts as cancelled, so any finish that does not set it first reports cancellation.
     */
    private var resultCode = Activity.RESULT_CANCELED
    private val resultIntent = Intent()
    private var photoPath: String? = null

    private fun initData() {
        // This stays null when there are no arguments or the key is absent, and decodeFile then
        // gives no bitmap to show.
        photoPath = arguments?.getString("FACE_BIO_PHOTO_PATH")
        photoImage.setImageBitmap(BitmapFactory.decodeFile(photoPath))
    }

    private fun registerListener() {
        backBtn.setOnClickListener(this)
        reTakePhoto.setOnClickListener(this)
        usePhoto.setOnClickListener(this)
    }

    /**
     * Puts the result on the hosting activity before calling finish() and always returns true.
     */
    fun finishWithResult() : Boolean {
        activity?.setResult(resultCode, resultIntent)
        finish()
        return true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Back and retake are handled alike: the caller gets RESULT_CANCELED and an intent
            // with no extras.
            org.apache.cordova.R.id.back_btn, R.id.tv_retake_photo -> {
                resultCode = Activity.RESULT_CANCELED
                finishWithResult()
            }

            R.id.tv_use_photo -> {
                resultCode = Activity.RESULT_OK
                // The result key is BIO_FACE_PHOTO_PATH, which differs from the argument key
                // FACE_BIO_PHOTO_PATH, and the value may be null.
                resultIntent.putExtra("BIO_FACE_PHOTO_PATH", photoPath)
                finishWithResult()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_photo, container, false)
    }

    /**
     * initData and registerListener touch lateinit views, so initViews must have assigned them
     * before this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    override fun initViews(view: View) {
        usePhoto = view.findViewById(R.id.tv_use_photo)
        reTakePhoto = view.findViewById(R.id.tv_retake_photo)
        photoImage = view.findViewById(R.id.photo_image)
        backBtn = view.findViewById(org.apache.cordova.R.id.back_btn)
    }
}
